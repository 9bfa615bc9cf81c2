/*
 * Polls one board at a bus address through two tasks on a shared scheduler. Changes are polled
 * every 250 ms and the clock every second, both through the channel given to schedule and one
 * BusProtocolBoardState. The first poll that returns data also reads the version and sets the
 * whole board, and later data is added as changes. Any reply marks the board alive, while timeouts
 * and failures go to the base class.
 */
package com.caldetor.livechess.dgt;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Chess;
import com.caldetor.dgt.TimeoutException;
import com.caldetor.dgt.channel.DGTChannel;
import com.caldetor.dgt.protocol.BWTimeFrame;
import com.caldetor.livechess.common.domain.DGTEBoardId;
import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.dgt.bus.BusProtocolBoardState;

import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SerialDGTEBoard extends DGTEBoard
{
  private BusProtocolBoardState state = new BusProtocolBoardState();
  private int address;
  private DGTChannel channel;
  /**
   * Volatile because clear is set by callers while the change task reads it on a scheduler thread.
   */
  private volatile boolean clear = false;
  /**
   * Used only by the change task; true until the first non-null poll result.
   */
  private boolean first = true;

  public SerialDGTEBoard(EBoardSource source, int address)
  {
    super(source, new DGTEBoardId(address));
    this.address = address;
  }

  public String getSource()
  {
    return "serial bus";
  }

  private ScheduledFuture<?> changesFuture, clockFuture;

  /**
   * Each task is created only if its future is null, so a repeated call just swaps the channel.
   */
  public synchronized void schedule(ScheduledExecutorService scheduler,
      DGTChannel channel)
  {
    this.channel = channel;
    scheduleChanges(scheduler);
    scheduleClock(scheduler);
  }

  public synchronized void cancel()
  {
    // cancel(false) lets a running poll finish; the futures are set to null so schedule can start
    // the tasks again.
    cancel(changesFuture);
    changesFuture = null;
    cancel(clockFuture);
    clockFuture = null;
  }

  public void dispose()
  {
    cancel();
  }

  public boolean isScheduled()
  {
    return clockFuture != null && changesFuture != null;
  }

  @Override
  public boolean isHealthy()
  {
    return true;
  }

  @Override
  public void clear()
  {
    clear = true;
  }

  private void scheduleClock(ScheduledExecutorService scheduler)
  {
    if (clockFuture == null)
      clockFuture = scheduler.scheduleWithFixedDelay(clockRunnable, 0L, 1L,
          TimeUnit.SECONDS);
  }

  private void scheduleChanges(ScheduledExecutorService scheduler)
  {
    if (changesFuture == null)
      changesFuture = scheduler.scheduleWithFixedDelay(changeRunnable, 0L, 250L,
          TimeUnit.MILLISECONDS);
  }

  private void cancel(ScheduledFuture<?> future)
  {
    if (future != null) future.cancel(false);
  }

  private Runnable changeRunnable = new Runnable()
  {

    @Override
    public void run()
    {
      try
      {
        if (clear)
        {
          // A clear is sent only when the board shows an empty board, the default start or the
          // reversed start; otherwise the request is dropped.
          Board b = getBoard();
          if (Chess.BOARD_CLEAR.equals(b) || Chess.BOARD_DEFAULT.equals(b)
              || Chess.BOARD_REVERSE.equals(b))
          {
            state.clear(channel, address);
          }
          clear = false;
        }
        // first is passed to poll; the first non-null reply sets the whole board after the version
        // is read, and later replies are added.
        byte[] data = state.poll(channel, address, first);
        if (data != null)
        {
          if (first)
          {
            version(state.version(channel, address));
            set(data);
            first = false;
          }
          else
          {
            add(data);
          }
          alive();
        }
      }
      catch (TimeoutException e)
      {
        // Timeouts are reported apart from failures; IOExceptions and other throwables pass true
        // to exception, runtime exceptions pass false, and an interrupt ends the run silently.
        timeout();
      }
      catch (IOException e)
      {
        exception(e, true);
      }
      catch (InterruptedException e)
      {
      }
      catch (RuntimeException e)
      {
        exception(e, false);
      }
      catch (Throwable t)
      {
        exception(t, true);
      }
    }
  };

  private Runnable clockRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      try
      {
        BWTimeFrame frame = state.clock(channel, address);
        // A null frame means no reading this time, and only a frame marks the board alive.
        if (frame != null)
        {
          clock(frame.clock());
          alive();
        }
      }
      catch (TimeoutException e)
      {
        timeout();
      }
      catch (IOException e)
      {
        exception(e, true);
      }
      catch (InterruptedException e)
      {
      }
      catch (RuntimeException e)
      {
        exception(e, false);
      }
      catch (Throwable t)
      {
        exception(t, true);
      }
    }
  };
}
