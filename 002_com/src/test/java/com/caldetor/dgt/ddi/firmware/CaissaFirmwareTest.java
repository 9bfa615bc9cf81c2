package com.caldetor.dgt.ddi.firmware;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

class CaissaFirmwareTest
{
   /** An image without the signature keeps its file name and is flashed unpatched; a file not opening with S0 is refused. */
   @Test
   void plainImageKeepsFileNameAndBadStartIsRefused(@TempDir File dir) throws IOException
   {
      File mot = new File(dir, "club.mot");
      Files.writeString(mot.toPath(), "S0030000FC\nS20700810001020371\nS8040080007B\n");
      CaissaFirmware firmware = new CaissaFirmware(mot, "club");
      assertFalse(firmware.isCaissaFirmware());
      assertEquals("club", firmware.toString());
      firmware.setChannel(12);
      byte[] page = firmware.getData(1);
      assertArrayEquals(new byte[] { 1, 2, 3, -1 }, Arrays.copyOf(page, 4));
      assertNull(firmware.getData(0));
      assertThrows(IOException.class, () -> new CaissaFirmware(new ByteArrayInputStream("S20700810001020371\n".getBytes())));
   }
}
