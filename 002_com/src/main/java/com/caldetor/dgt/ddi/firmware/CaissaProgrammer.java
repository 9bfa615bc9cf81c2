/*
 * Runs the serial dialogue that writes a CaissaFirmware image into a board's flash, one board
 * after another. Each setPort call starts a daemon Flasher thread that first waits for the one it
 * replaced to stop. The old Flasher sees through keepRunning that the shared runnable field no
 * longer points to it, and ends by throwing CaissaProtocolException. One session detects the board
 * at 9600 baud and switches to 115200. It then unlocks and erases flash, patches the channel and a
 * fresh random UUID into the image, writes every present page with retries, and waits for the
 * board to go silent before looping.
 */
package com.caldetor.dgt.ddi.firmware;

import com.caldetor.serio.SerialPort;
import com.caldetor.serio.SerialPortUnavailable;

import java.io.EOFException;
import java.io.IOException;
import java.util.UUID;

public class CaissaProgrammer
{
  private CaissaFirmware firmware;
  private CaissaProgrammerListener listener = CaissaProgrammerListener.MESSAGES;
  private int channel = 15;
  /**
   * Volatile so that running Flashers see a replacement at once. Only the Flasher stored here
   * keeps running.
   */
  private volatile Flasher runnable;
  
  public CaissaProgrammer ()
  {
  }
  public CaissaFirmware getFirmware ()
  {
    return firmware;
  }
  public void setFirmware (CaissaFirmware firmware)
  {
    this.firmware = firmware;
  }
  public CaissaProgrammerListener getListener ()
  {
    return listener;
  }
  public void setListener (CaissaProgrammerListener listener)
  {
    // A null listener becomes NULL, so the Flasher can call it without checks.
    this.listener = listener == null ? CaissaProgrammerListener.NULL : listener;
  }
  /**
   * Passing null ends the current session without opening a port. The new Flasher just waits for
   * its predecessor and marks itself stopped.
   */
  public synchronized void setPort (String name)
  {
    SerialPort port = name == null ? null : SerialPort.find (name);
    this.runnable = new Flasher (port, runnable);
    Thread t = new Thread (runnable);
    t.setDaemon (true);
    t.start();
  }
  public String getPort ()
  {
    Flasher current = this.runnable;
    return current != null && current.port != null ? current.port.getName () : null;
  }
  private class Flasher implements Runnable
  {
    private SerialPort port;
    private Flasher previous;
    /**
     * Guarded by this Flasher's own monitor. The successor waits on it before touching the port.
     */
    private boolean stopped;
    private Flasher (SerialPort port, Flasher previous)
    {
      this.port = port;
      this.previous = previous;
    }
    public void run ()
    {
      if (previous != null)
      {
        synchronized (previous)
        {
          while (!previous.stopped)
          {
            try
            {
              previous.wait ();
            }
            catch (InterruptedException e)
            {
              return;
            }
          }
        }
      }
      try
      {
        if (port != null)
        {
          try
          {
            port.open ();
            flash ();
          }
          finally
          {
            port.close ();
          }
        }
      }
      catch (CaissaProtocolException e)
      {
      }
      catch (InterruptedException e)
      {
      }
      catch (SerialPortUnavailable e)
      {
      }
      catch (IOException e)
      {
      }
      finally
      {
        // Set however the session ended, so the next Flasher can go ahead.
        synchronized (this)
        {
          stopped = true;
          notifyAll ();
        }
      }
    }
    private boolean keepRunning ()
    {
      return runnable == this;
    }
    private void flash () throws InterruptedException, IOException, CaissaProtocolException
    {
      while (true)
      {
        port.setup (9600, 8, SerialPort.ONE_STOP, SerialPort.NO_PARITY, 1, true, false);
        listener.message ("Connect and powerup the Ca\u00cfssa board module");
        CaissaFirmware fw;
        // Keeps probing until the board answers and a firmware is set. fw is read once, so a
        // setFirmware call during writing does not switch images.
        do
        {
          if (!keepRunning ()) return;
          fw = firmware;
        }
        while (!detect () || fw == null);
        listener.message ("Adjusting baud rate");
        if (baud ())
        {
          try
          {
            ready ();
            clear ();
            ready ();
            listener.message ("Unlocking Flash memory");
            write (new int[]
            {
                0xF5, 0xDF, 0xFF, 0x00, 0x07, 0xFF,
                0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF
            });
            ready ();
            listener.message ("Retrieving version");
            version ();
            // Patches the shared firmware object, so it keeps the channel and UUID of the last
            // board written.
            fw.setChannel (channel);
            fw.setUuid (UUID.randomUUID ());
            listener.message ("Erasing memory");
            write (new int[]
            {
              0x75, 0xA7, 0xD0
            });

            ready ();

            clear ();
            // Page i goes to address 0x8000 + i*256, for example i = 3 gives 0x8300. Pages that
            // are null are skipped.
            for (int i = 0; i < 128; i++)
            {
              byte[] data = fw.getData (i);
              int offset = i << 8;
              offset += 0x8000;
              if (data != null)
              {
                listener.message (String.format ("Writing page %04X", offset));
                write:
                while (true)
                {
                  // Command 0x41, then the high and low address bytes, then the 256 page bytes.
                  // write(int) sends only the low 8 bits of each value.
                  write (0x41);
                  write (offset >> 8);
                  write (offset);
                  for (int j = 0; j < data.length; j++)
                  {
                    write (data[j]);
                  }
                  int status = ready ();
                  if (!keepRunning ()) throw new CaissaProtocolException ();
                  // Success needs bit 15 set with bits 13, 12, 11 and 1 clear. Any other status
                  // clears and sends the page again.
                  if ((status & 0xb802) == 0x8000)
                  {
                    break write;
                  }
                  clear ();
                }
              }
            }
            listener.message ("Success!!! Disconnect the Ca\u00cfssa board module");
          }
          catch (EOFException e)
          {
            // A read timeout anywhere in programming ends here, and the dialogue still waits for
            // disconnection.
            listener.message ("Failure!!! Disconnect the Ca\u00cfssa board module");
          }
          disconnect ();
        }
      }
    }
    /**
     * The 8 reply bytes are read only so that they reach the listener; they are discarded.
     */
    private void version () throws IOException
    {
      write (0xFB);
      for (int i = 0; i < 8; i++) read ();
    }
    private void write (int[] values) throws IOException
    {
      for (int i : values)
      {
        write (i);
      }
    }
    private void clear () throws IOException
    {
      write (0x50);
    }
    private boolean baud () throws IOException, CaissaProtocolException
    {
      // If 0xB4 is echoed within 2.5 s, the port moves to 115200 baud. Otherwise the caller goes
      // back to detection at 9600.
      write (0xB4);
      if (expect (0xB4, 2500))
      {
        port.setup (115200, 8, SerialPort.ONE_STOP, SerialPort.NO_PARITY, 1, true, false);
        return true;
      }
      if (!keepRunning ()) throw new CaissaProtocolException ();
      return false;
    }
    /**
     * Sends 0x70 and reads a big-endian 16-bit status until bit 15 is set. Each read throws
     * EOFException after 2 s of silence.
     */
    private int ready () throws IOException
    {
      int status;
      do
      {
        write (0x70);
        status = read () << 8 | read ();
      }
      while ((status & 0x8000) != 0x8000);
      return status;
    }
    /**
     * Polls once a second and returns once more than 2 s pass with no reply. Example: last reply
     * at t=0 and a timeout ending at about t=3 s makes 3000 > 2000, so it returns.
     */
    private void disconnect () throws IOException, InterruptedException, CaissaProtocolException
    {
      long last = System.currentTimeMillis ();
      while (true)
      {
        try
        {
          ready ();
          last = System.currentTimeMillis ();
        }
        catch (EOFException e)
        {
          if (System.currentTimeMillis () - last > 2000) return;
        }
        Thread.sleep (1000);
        if (!keepRunning ()) throw new CaissaProtocolException ();
      }
    }
    private boolean detect () throws InterruptedException, IOException
    {
      // Stale input is drained, then 16 zero bytes are sent 40 ms apart (about 640 ms) before the
      // 0xB0 probe.
      flush();
      for (int i = 0; i < 16; i++)
      {
        write (0x00);
        Thread.sleep (40);
      }
      write (0xB0);
      return expect (0xB0, 2500);
    }
    /**
     * Bytes other than value are shown to the listener and dropped. A match is checked before the
     * deadline, so a matching byte is accepted even if it arrives just after the deadline.
     */
    private boolean expect (int value, long delay) throws IOException
    {
      long timeout = System.currentTimeMillis () + delay;
      while (true)
      {
        int c = port.read ();
        if (c >= 0)
        {
          listener.in (c);
          if (c == value) break;
        }
        if (System.currentTimeMillis () > timeout)
        {
          listener.timeout ();
          return false;
        }
      }
      return true;
    }
    /**
     * Busy-polls the port and throws EOFException after 2 s with no byte.
     */
    private int read () throws IOException
    {
      long timeout = System.currentTimeMillis () + 2000;
      while (true)
      {
        int c = port.read ();
        if (c >= 0)
        {
          listener.in (c);
          return c;
        }
        if (System.currentTimeMillis () > timeout)
        {
          listener.timeout ();
          throw new EOFException ();
        }
      }
    }
    private void flush () throws IOException
    {
      while (port.read () >= 0) ;
    }
    private synchronized void write (int i) throws IOException
    {
      // Masking turns negative page bytes into 0 to 255, and turns address values into their low
      // byte.
      i &= 0xFF;
      port.write (i);
      listener.out (i);
    }
  }
  public int getChannel ()
  {
    return channel;
  }
  public void setChannel (int channel)
  {
    this.channel = channel;
  }
}
