/*
 * Checks CaissaFirmware on Motorola S-record (.mot) files. An image without the signature takes
 * the given file name, and its data at 0x8100 starts page 1, with unwritten bytes read as -1 and
 * the unwritten page 0 given as null. A signed image made of S2 records is named by the text after
 * its signature, and setChannel writes the channel 17 bytes past the signature's closing NUL.
 * Input that does not start with an S0 record, or an empty file, is refused with IOException.
 */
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
      // The records are an S0 header, one S2 record with bytes 01 02 03 at address 0x8100, and an
      // S8 end record.
      Files.writeString(mot.toPath(), "S0030000FC\nS20700810001020371\nS8040080007B\n");
      CaissaFirmware firmware = new CaissaFirmware(mot, "club");
      assertFalse(firmware.isCaissaFirmware());
      assertEquals("club", firmware.toString());
      firmware.setChannel(12);
      byte[] page = firmware.getData(1);
      // Bytes not in any record read as 0xFF, shown as -1 in a Java byte.
      assertArrayEquals(new byte[] { 1, 2, 3, -1 }, Arrays.copyOf(page, 4));
      assertNull(firmware.getData(0));
      // This input starts with an S2 record, not S0, so it is refused.
      assertThrows(IOException.class, () -> new CaissaFirmware(new ByteArrayInputStream("S20700810001020371\n".getBytes())));
   }

   /** A signed image names itself even when its name ends past byte 127; an empty file is refused, not a crash of the listing. */
   @Test
   void longNameIsFoundAndEmptyFileIsRefused(@TempDir File dir) throws IOException
   {
      // 8 × 14 = 112 characters; after the 21-character prefix the name fills bytes 21 to 132,
      // with the NUL at byte 133, so page.length is 134.
      String name = "Club firmware ".repeat(8);
      byte[] page = ("(#) CAISSA FIRMWARE: " + name + "\0").getBytes();
      StringBuilder mot = new StringBuilder("S0030000FC\n");
      // The image is cut into S2 records of at most 32 bytes at 0x8000 plus the offset: 134 bytes
      // give four full records and one of 6 bytes.
      for (int i = 0; i < page.length; i += 32)
      {
         byte[] data = Arrays.copyOfRange(page, i, Math.min(page.length, i + 32));
         // The count is the data bytes plus 3 address bytes plus 1 checksum byte. The address's
         // top byte is 0, so only its two low bytes add to the sum.
         int address = 0x8000 + i, sum = data.length + 4 + (address >> 8) + (address & 0xFF);
         StringBuilder line = new StringBuilder(String.format("S2%02X00%04X", data.length + 4, address));
         for (byte b : data)
         {
            line.append(String.format("%02X", b));
            sum += b & 0xFF;
         }
         // The checksum is the ones' complement of the sum's low byte.
         mot.append(line).append(String.format("%02X\n", ~sum & 0xFF));
      }
      File file = new File(dir, "club.mot");
      Files.writeString(file.toPath(), mot + "S8040080007B\n");
      CaissaFirmware firmware = new CaissaFirmware(file, "club");
      assertEquals(name, firmware.toString());
      firmware.setChannel(12);
      // page.length + 17 = 151, which is 17 bytes past the NUL at byte 133.
      assertEquals(12, firmware.getData(0)[page.length + 17]);
      File empty = new File(dir, "empty.mot");
      Files.writeString(empty.toPath(), "");
      assertThrows(IOException.class, () -> new CaissaFirmware(empty, "empty"));
   }
}
