/*
 * Exposes the boards on one serial port as an EBoardSource, with a MultiProtocolReader doing the
 * protocol work. It counts as enabled exactly while the port is open. Enabling opens the port and
 * then runs reader.enable as a scheduled job. Disabling schedules reader.dispose and closes the
 * port. Listeners hear of added and removed boards through the fire methods, and of each
 * successful enable change afterwards.
 */
package com.caldetor.livechess.dgt;

import com.caldetor.livechess.common.domain.DGTEBoardId;
import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EBoardId;
import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.common.domain.EBoardSourceListener;
import com.caldetor.livechess.common.job.JobScheduling;
import com.caldetor.serio.SerialPort;
import com.caldetor.util.exception.ExceptionReport;

import java.io.IOException;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SerialBoardSource implements EBoardSource
{
  /**
   * A copy-on-write set lets listeners register or leave while an event is being delivered, and
   * holds each listener once.
   */
  private Set<EBoardSourceListener> listeners = new CopyOnWriteArraySet<EBoardSourceListener>();
  private SerialPort port;
  private ProtocolReader reader;

  public SerialBoardSource(SerialPort port)
  {
    // Defaults to trying DDI before the bus protocol.
    this(port, true);
  }

  public SerialBoardSource(SerialPort port, boolean multiprotocol)
  {
    this.port = port;
    reader = new MultiProtocolReader(port, this, multiprotocol);
  }

  public String getType()
  {
    return reader.getType();
  }

  public void addEBoardSourceListener(EBoardSourceListener listener)
  {
    listeners.add(listener);
  }

  public void removeEBoardSourceListener(EBoardSourceListener listener)
  {
    listeners.remove(listener);
  }

  public void fireEBoardAdded(DGTEBoard eboard)
  {
    for (EBoardSourceListener l : listeners)
    {
      l.eboardAdded(this, eboard);
    }
  }

  public void fireEBoardRemoved(DGTEBoard eboard)
  {
    for (EBoardSourceListener l : listeners)
    {
      l.eboardRemoved(this, eboard);
    }
  }

  public void dispose()
  {
    setEnabled(false);
  }

  public Collection<? extends EBoard> getEBoards()
  {
    return reader.getEBoards();
  }

  public String toString()
  {
    return port.toString();
  }

  public String getName()
  {
    return port.toString();
  }

  public boolean isEnabled()
  {
    return port.isOpen();
  }

  public void setEnabled(boolean value)
  {
    // Returns at once when the port is already in the requested state, so no job runs and no
    // listener is told.
    if (this.isEnabled() == value) return;
    try
    {
      if (value)
      {
        port.open();
        // reader.enable runs as a job, not on the caller's thread, and only after the port has
        // opened; its IOException is reported inside the job.
        JobScheduling.schedule(new Runnable()
        {
          public void run()
          {
            try
            {
              reader.enable();
            }
            catch (IOException e)
            {
              ExceptionReport.caught(e);
            }
          }
        });
      }
      else
      {
        JobScheduling.schedule(new Runnable()
        {
          public void run()
          {
            reader.dispose();
          }
        });
        port.close();
      }
    }
    catch (IOException e)
    {
      // A failure to open or close the port is reported, and listeners are not notified.
      ExceptionReport.caught(e);
      return;
    }
    for (EBoardSourceListener l : listeners)
    {
      l.eboardSourceChanged(this);
    }
  }

  public int getEBoardCount()
  {
    return reader.getEBoardCount();
  }

  public void detect()
  {
    reader.detect();
  }

  public DGTEBoard getEBoard(EBoardId id)
  {
    // Ids of any other kind give null.
    if (id instanceof DGTEBoardId) return reader.getEBoard((DGTEBoardId) id);
    return null;
  }
}
