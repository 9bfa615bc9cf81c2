/*
 * Holds one S-record line and its type digit. read checks each line's first two characters, and
 * set decodes a data record's address and bytes into the page table.
 */
package com.caldetor.dgt.ddi.firmware;

import java.io.BufferedReader;
import java.io.IOException;

public class MotLine
{
  private String line;
  private int type;
  
  public MotLine (int type, String line)
  {
    this.type = type;
    this.line = line;
  }
  public boolean isStart ()
  {
    return type == 0;
  }
  public boolean isEnd ()
  {
    return type == 8;
  }
  public boolean isData ()
  {
    return type == 2;
  }
  public String getLine ()
  {
    return line;
  }
  public static MotLine read (BufferedReader r) throws IOException
  {
    String line = r.readLine ();
    if (line == null) return null;
    // Only the 'S' and a digit are checked here. Field lengths are not checked until set parses
    // the line.
    if (line.length () < 2 || line.charAt (0) != 'S') throw new IOException ("Not a valid .mot file. Line does not start with 'S'");
    char type = line.charAt (1);
    if (!Character.isDigit (type)) throw new IOException ("Not a valid .mot file. Type is not a digit");
    return new MotLine (type - '0', line);
  }
  public void set (int offset, int pagesize, byte[][] data)
  {
    // Two hex digits of byte count, then a 24-bit address in six hex digits.
    int length = Integer.parseInt (line.substring (2, 4), 16);
    int address = Integer.parseInt (line.substring (4, 10), 16);
    int position = address - offset;
    // byte count includes three address bytes and the checksum
    length -= 4;
    // Example: count 0x14 leaves 16 data bytes, and address 0x008100 minus 0x8000 gives position
    // 0x100, which is page 1, index 0.
    for (int i = 0; i < length; i++)
    {
      int index = position++;
      int page = index / pagesize;
      index %= pagesize;
      byte[] mem = data[page];
      if (mem == null)
      {
        data[page] = mem = new byte[pagesize];
        // New pages start as all 0xFF, so bytes that no record covers read 0xFF, not 0.
        for (int n = 0; n < pagesize; n++) mem[n] = -1;
      }
      // Data bytes start at character 10, two hex digits each.
      mem[index] = (byte)Integer.parseInt (line.substring (10 +2*i, 12 +2*i), 16);
    }
  }
}
