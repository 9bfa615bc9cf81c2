/*
 * Loads a Motorola S-record (.mot) firmware image into a table of 256-byte pages covering
 * addresses 0x8000 to 0xFFFF, then lets the caller patch it before programming. init reads the
 * start record, copies each data record into its page through MotLine.set, and at the end record
 * checks page 0 for the signature. When the signature is there, the name that follows it is taken
 * as the firmware name and the offset after its zero terminator is kept as the config block.
 * setChannel and setUuid write into that block, and getData hands out the patched pages. list
 * builds the selectable images: the bundled default first, then every .mot file in the relative
 * firmware directory.
 */
package com.caldetor.dgt.ddi.firmware;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class CaissaFirmware
{
  /**
   * Index i holds the page for address 0x8000 + i*256, so the 128 pages span 32768 bytes. A null
   * entry means no data record touched that page.
   */
  private byte[][] data = new byte[128][];
  private static byte[] caissaSignature = "(#) CAISSA FIRMWARE: ".getBytes();
  private String name;
  /**
   * Offset inside page 0 of the config block. It stays -1 unless a signed image was parsed, and
   * while it is -1 setChannel and setUuid do nothing.
   */
  private int config = -1;
  
  public CaissaFirmware () throws IOException
  {
    // Reads the Caissa.mot resource stored beside this class, under the name "default Firmware".
    this (CaissaFirmware.class.getResourceAsStream ("Caissa.mot"));
  }
  public CaissaFirmware (InputStream is) throws IOException
  {
    BufferedReader reader = new BufferedReader (new InputStreamReader (is));
    try
    {
      init (reader, "default Firmware");
    }
    finally
    {
      reader.close ();
    }
  }
  public CaissaFirmware (File file, String name) throws IOException
  {
    FileReader fr = new FileReader (file);
    try
    {
      init (new BufferedReader (fr), name);
    }
    finally
    {
      fr.close ();
    }
  }
  public boolean isCaissaFirmware ()
  {
    byte[] sig = data[0];
    // The page must be strictly longer than the signature so that at least one byte follows it.
    // Pages that exist are always 256 bytes long.
    if (sig == null || sig.length <= caissaSignature.length) return false;
    for (int i = 0; i < caissaSignature.length; i++)
    {
      if (sig[i] != caissaSignature[i]) return false;
    }
    return true;
    
  }
  /**
   * The first record must be S0. Only S2 records are copied into pages, and the S8 record ends
   * parsing. If input runs out before S8, EOFException is thrown.
   */
  private void init (BufferedReader r, String name) throws IOException, EOFException
  {
    this.name = name;
    MotLine line = MotLine.read (r);
    if (line == null || !line.isStart ()) throw new IOException ("Not a valid start line");
    while ((line = MotLine.read (r)) != null)
    {
      if (line.isEnd ())
      {
        if (isCaissaFirmware ())
        {
          // The firmware name follows the signature and is zero terminated; the config block comes after it
          for (int i = 0; i < data[0].length; i++)
          {
            if (data[0][i] == 0)
            {
              // 21 is the signature length, so the name is bytes 21 to i-1. For example, a zero at
              // index 30 gives a 9-character name and a config offset of 31.
              this.name = new String (data[0], 21, i - 21);
              this.config = i + 1;
              break;
            }
          }
        }
        return;
      }
      if (line.isData ())
      {
        // Record addresses are shifted down by 0x8000 and split into 256-byte pages.
        line.set (0x8000, 0x100, data);
      }
    }
    throw new EOFException ();
  }
  public void dump ()
  {
    // Prints all 32768 bytes, 32 to a row with the address in front and a dot between groups of 4.
    // Bytes in absent pages print as "--".
    for (int i = 0; i < data.length * 256; i++)
    {
      if (i != 0)
      {
        if (i % 32 == 0) System.out.println ();
        else if (i % 4 == 0) System.out.print ('.');
      }
      if (i % 32 == 0) System.out.printf ("%04X: ", 0x8000 + i);
      // i >> 8 picks the page and i & 0xFF picks the byte within it.
      System.out.print (data[i >> 8] == null ? "--" : String.format ("%02X", data[i >> 8][i & 0xFF]));
    }
  }
  public static void main (String[] argv) throws IOException
  {
    new CaissaFirmware (new File ("/Users/developer/Documents/workspace-chess/livechess-core/firmware/Caissa.mot"), "data");
  }
  public byte[] getData (int i)
  {
    return data[i];
  }
  public String toString ()
  {
    return name;
  }
  /**
   * If the default image fails to load it is left out with no report. For each file, the
   * 4-character ".mot" suffix is removed and "-_" becomes a space. A file that fails to parse has
   * its stack trace printed and is skipped.
   */
  public static CaissaFirmware[] list ()
  {
    File[] files = new File ("firmware").listFiles (new FilenameFilter ()
    {
      public boolean accept (File dir, String name)
      {
        return name.endsWith (".mot");
      }
    });
    List<CaissaFirmware> list = new LinkedList<> ();
    try
    {
      list.add (new CaissaFirmware ());
    }
    catch (IOException e)
    {
    }
    // listFiles returns null when the firmware directory does not exist.
    if (files != null)
    {
      for (File file : files)
      {
        String name = file.getName ();
        name = name.substring (0, name.length () - 4);
        name = name.replaceAll ("-_", " ");
        try
        {
          list.add (new CaissaFirmware (file, name));
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return list.toArray (new CaissaFirmware[list.size ()]);
  }
  public void setChannel (int channel)
  {
    if (config > 0)
    {
      // The channel byte sits right after the 16 UUID bytes at config+1 to config+16.
      data[0][config + 17] = (byte)channel;
    }
  }
  public void setUuid (UUID uuid)
  {
    if (config > 0)
    {
      // The buffer writes straight into page 0 and is big-endian by default, so the most
      // significant UUID bits land first.
      ByteBuffer buffer = ByteBuffer.wrap(data[0], config + 1, 16);
      buffer.putLong (uuid.getMostSignificantBits ());
      buffer.putLong (uuid.getLeastSignificantBits ());
    }
  }
}
