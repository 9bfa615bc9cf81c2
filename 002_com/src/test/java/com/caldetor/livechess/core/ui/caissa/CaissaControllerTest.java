package com.caldetor.livechess.core.ui.caissa;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldetor.dgt.ddi.firmware.CaissaFirmware;
import com.caldetor.livechess.dgt.caissa.CaissaGatewayProcess;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

class CaissaControllerTest
{
   /** The updater lists the built-in and ./firmware/*.mot images and flashes one through the module's bootloader. */
   @Test
   void listsFirmwareAndProgramsModule() throws Exception
   {
      Path extra = new File("firmware", "Club-_Build.mot").toPath();
      Files.createDirectories(extra.getParent());
      Files.writeString(extra, "S0030000FC\nS20700810001020371\nS8040080007B\n");
      try (CaissaGatewayProcess gateway = new CaissaGatewayProcess())
      {
         CaissaController updater = new CaissaController();
         Object[] firmware = updater.bindingPoint("firmware").getOptions();
         assertEquals("[Placeholder, Club Build]", Arrays.toString(firmware));
         assertTrue(Arrays.asList(updater.bindingPoint("port").getOptions()).contains(gateway.getPort()));
         // Channel 16 is absent from the expected options.
         assertArrayEquals(new Object[] { 11, 12, 13, 14, 15, 17, 18, 19 }, updater.bindingPoint("channel").getOptions());
         updater.setFirmware((CaissaFirmware) firmware[0]);
         updater.setChannel(12);
         updater.setPort(gateway.getPort());
         for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
               && !gateway.output().contains("module unplugged"); )
            Thread.sleep(200);
         String result = updater.getInstructions();
         updater.setPort(null);
         assertTrue(gateway.output().contains("flashed 1 pages: firmware 'Placeholder'"), gateway.output());
         assertTrue(gateway.output().contains("channel 12"), gateway.output());
         assertEquals("Success!!! Disconnect the Ca\u00cfssa board module", result);
      }
      finally
      {
         // Runs even when an assertion fails, so the extra image does not stay in ./firmware for
         // later runs.
         Files.delete(extra);
      }
   }
}
