/*
 * Chooses which protocol reader drives a serial port on the first enable, then forwards calls to
 * it. With multiprotocol set, it probes for DDI twice, first with the channel flag false and then
 * true. It falls back to the bus protocol when neither probe gives a frequency. Until a reader is
 * chosen, queries return null, zero or an empty list, and detect does nothing.
 */
package com.caldetor.livechess.dgt;

import com.caldetor.dgt.channel.serial.DGTSerialChannel;
import com.caldetor.dgt.ddi.DDIChannel;
import com.caldetor.livechess.common.domain.DGTEBoardId;
import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.dgt.bus.BusProtocolReader;
import com.caldetor.livechess.dgt.caissa.DGTDDIChannel;
import com.caldetor.livechess.dgt.caissa.DGTDDIProtocolReader;
import com.caldetor.serio.SerialPort;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;

public class MultiProtocolReader implements ProtocolReader
{
  private SerialPort port;
  private SerialBoardSource source;
  private ProtocolReader effective;
  private boolean multiprotocol;

  public MultiProtocolReader(SerialPort port, SerialBoardSource source, boolean multiprotocol)
  {
    this.port = port;
    this.source = source;
    this.multiprotocol = multiprotocol;
  }

  public String getType()
  {
    if (effective == null) return null;
    return effective.getType();
  }

  public void detect()
  {
    ProtocolReader e = effective;
    if (e != null) e.detect();
  }

  public void enable() throws IOException
  {
    ProtocolReader e = effective;
    if (e == null)
    {
      // Autodetection runs only while no reader is set; after dispose, the next enable probes
      // again.
      effective = autodetect();
    }
    // detect follows enable on every call, so boards are searched as soon as the reader starts.
    effective.enable();
    effective.detect();
  }

  private ProtocolReader autodetect() throws IOException
  {
    if (multiprotocol)
    {
      DDIChannel channel = new DGTDDIChannel(port, false);
      // A non-null frequency means DDI answered; an IOException from this first probe is not
      // caught and leaves enable with no reader set.
      Integer frequency = channel.isDDIPresent();
      if (frequency != null)
      {
        System.out.printf("Selecting DDI protocol on frequency %d%n", frequency);
        return new DGTDDIProtocolReader(channel, source, frequency);
      }
      try
      {
        channel = new DGTDDIChannel(port, true);
        frequency = channel.isDDIPresent();
        if (frequency != null)
        {
          System.out.printf("Selecting DDI protocol on frequency %d (v2)%n", frequency);
          return new DGTDDIProtocolReader(channel, source, frequency);
        }
      }
      catch (IOException e)
      {
      }
    }
    System.out.println("Selecting bus protocol");
    return new BusProtocolReader(new DGTSerialChannel(port), source);
  }

  public void dispose()
  {
    ProtocolReader e = effective;
    if (e != null) effective.dispose();
    // Clearing the reader sends later queries back to their empty values.
    effective = null;
  }

  public int getEBoardCount()
  {
    ProtocolReader e = effective;
    if (e != null) return e.getEBoardCount();
    return 0;
  }

  @Override
  public Collection<? extends DGTEBoard> getEBoards()
  {
    ProtocolReader e = effective;
    if (e != null) return e.getEBoards();
    return Collections.emptyList();
  }

  @Override
  public DGTEBoard getEBoard(DGTEBoardId id)
  {
    ProtocolReader e = effective;
    if (e != null) return e.getEBoard(id);
    return null;
  }

  /**
   * Not forwarded: board additions and removals are ignored here, and getEBoardSource gives null.
   */
  @Override
  public void newBoard(DGTEBoard board)
  {
  }

  @Override
  public EBoardSource getEBoardSource()
  {
    return null;
  }

  @Override
  public void removeBoard(DGTEBoard board)
  {
  }
}
