package com.caldetor.dgt.ddi.firmware;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldetor.livechess.dgt.caissa.CaissaGatewayProcess;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class CaissaProgrammerTest
{
   /** The built-in firmware is flashed through the module's bootloader with the chosen channel. */
   @Test
   void programsModuleWithBuiltInFirmware() throws Exception
   {
      try (CaissaGatewayProcess gateway = new CaissaGatewayProcess())
      {
         CaissaFirmware firmware = CaissaFirmware.list()[0];
         assertEquals("Placeholder", firmware.toString());
         List<String> messages = new CopyOnWriteArrayList<>();
         CaissaProgrammer programmer = new CaissaProgrammer();
         programmer.setListener(new CaissaProgrammerListener()
         {
            public void in(int value) {}
            public void out(int value) {}
            public void timeout() {}
            public void message(String message) { messages.add(message); }
         });
         programmer.setFirmware(firmware);
         programmer.setChannel(12);
         programmer.setPort(gateway.getPort());
         for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
               && !gateway.output().contains("module unplugged"); )
            Thread.sleep(200);
         programmer.setPort(null);
         assertTrue(messages.contains("Success!!! Disconnect the Ca\u00cfssa board module"), messages.toString());
         assertTrue(gateway.output().contains("flashed 1 pages: firmware 'Placeholder'"), gateway.output());
         assertTrue(gateway.output().contains("channel 12"), gateway.output());
      }
   }
}
