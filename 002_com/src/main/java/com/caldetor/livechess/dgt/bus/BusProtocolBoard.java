/*
 * Drives one bus-addressed e-board from a shared scheduler: schedule starts a clock read every
 * second and a move poll every 250 ms, and cancel stops both so that schedule can start them
 * again. Each poll may first reset the game. Until one poll succeeds, it reads the firmware
 * version and the full move history; after that it asks only for changes, or for a repeat of them
 * after a failed poll. Timeouts from either task raise a shared counter, and clock reads then
 * pause until a poll retries under a growing back-off.
 */
package com.caldetor.livechess.dgt.bus;

import com.caldetor.dgt.TimeoutException;
import com.caldetor.dgt.channel.DGTChannel;
import com.caldetor.dgt.protocol.EEMovesFrame;
import com.caldetor.livechess.dgt.DGTEBoardProtocol;

import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class BusProtocolBoard implements DGTEBoardProtocol
{
    /**
     * Set from any thread by clear and reset only after the start-game command has been sent, so a
     * send that fails is tried again on the next poll.
     */
    private volatile boolean clear;
    /**
     * Stays true until a poll completes, so the version and the full history are requested again
     * after any failure of the first poll.
     */
    private volatile boolean first = true;
    private ScheduledFuture<?> pollFuture;
    private ScheduledFuture<?> clockFuture;
    /**
     * Set by every poll that did not finish, including an interrupted one, so the next poll asks
     * the board to repeat its changes rather than send new ones.
     */
    private boolean failed;
    /**
     * timeoutCounter and lastAttempt differ while a timeout has not yet been followed by a retry;
     * retryDelay and retryCount pace those retries.
     */
    private int timeoutCounter;
    private int lastAttempt;
    private int retryDelay;
    private int retryCount;
    
    public abstract int address();
    
    public abstract DGTChannel channel();

    public void clear()
    {
        clear = true;
    }

    synchronized void schedule(ScheduledExecutorService scheduler)
    {
        // The null checks keep a second schedule call from starting duplicate tasks.
        if (clockFuture == null)
        {
            clockFuture = scheduler.scheduleWithFixedDelay(new Runnable() {
                public void run()
                {
                    clock();
                }}, 0, 1, TimeUnit.SECONDS);
        }
        if (pollFuture == null)
        {
            pollFuture = scheduler.scheduleWithFixedDelay(new Runnable() {
            public void run()
            {
                poll();
            }}, 0, 250, TimeUnit.MILLISECONDS);
        }
    }
    
    synchronized void cancel()
    {
        if (clockFuture != null)
        {
            clockFuture.cancel(false);
        }
        clockFuture = null;
        if (pollFuture != null)
        {
            pollFuture.cancel(false);
        }
        pollFuture = null;
    }
    
    private void poll()
    {
        if (isPollableWithRecovery())
        {
            boolean error = true;
            try
            {
                if (clear)
                {
                    channel().sendSetStartGame(address());
                    clear = false;
                }

                if (first)
                {
                    version(channel().sendVersion(address()).version());
                }

                EEMovesFrame frame;
                // The from-start request takes priority over a repeat, so a failed first poll asks
                // for the full history again.
                if (first)
                {
                    frame = channel().sendFromStart(address());
                }
                else if (failed)
                {
                    frame = channel().sendRepeatChanges(address());
                }
                else
                {
                    frame = channel().sendChanges(address());
                }

                update(frame.buffer(), first);
                error = false;
                first = false;
            }
            catch (TimeoutException e)
            {
                timeoutCounter++;
                timeout();
            }
            catch (IOException e)
            {
                exception(e, true);
            }
            catch (InterruptedException e)
            {
                // Ignored. 
            }
            catch (RuntimeException e)
            {
                exception(e, false);
            }
            catch (Throwable t)
            {
                exception(t, true);
            }
            finally
            {
                failed = error;
            }
        }
    }

    private void clock()
    {
        // Unlike poll, clock never retries on its own: it stays silent until a poll retry sets
        // lastAttempt equal to the counter again.
        if (isPollable())
        {
            try
            {
                clock(channel().sendClock(address()).buffer());
            }
            catch (TimeoutException e)
            {
                timeoutCounter++;
                timeout();
            }
            catch (IOException e)
            {
                exception(e, true);
            }
            catch (InterruptedException e)
            {
                // Ignored. 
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
    }

    private boolean isPollable()
    {
        return (timeoutCounter == lastAttempt);
    }

    private boolean isPollableWithRecovery()
    {
        if (timeoutCounter == lastAttempt)
        {
            retryDelay = 0;
            return true;
        }
        else
        {
            // Example: after the first timeout retryDelay is 0, so the next poll retries at once
            // and sets retryDelay to 4. If that retry also times out, four polls are skipped
            // (retryCount goes from 0 to 4) before the next retry, then eight. The delay grows by
            // 4 up to a cap of 40, about ten seconds at 250 ms. A success resets retryDelay to 0.
            if (retryCount >= retryDelay)
            {
                retryCount = 0;
                if (retryDelay < 40)
                {
                    retryDelay += 4;
                }
                lastAttempt = timeoutCounter;
                return true;
            }
            else
            {
                retryCount++;
                return false;
            }
        }
    }
}
