/*
 * Keeps the timeout back-off and failure state for one board, while the caller passes in the
 * channel and address on every call. poll returns the raw move buffer, or null when the back-off
 * skips the request. clock returns null while a timeout is pending or after a failed poll.
 */
package com.caldetor.livechess.dgt.bus;

import com.caldetor.dgt.TimeoutException;
import com.caldetor.dgt.channel.DGTChannel;
import com.caldetor.dgt.protocol.BWTimeFrame;
import com.caldetor.dgt.protocol.EEMovesFrame;

import java.io.IOException;

public class BusProtocolBoardState
{
    private int timeoutCounter;
    
    private int lastAttempt;
    private int retryDelay;
    private int retryCount;
    
    /**
     * True after a poll that threw, so the next poll that is not from the start asks for a repeat
     * of the changes.
     */
    private boolean failed;

    public String version(DGTChannel channel, int address) throws IOException, TimeoutException, InterruptedException
    {
        return "DGT Firmware version " + channel.sendVersion(address).version();
    }

    public void clear(DGTChannel channel, int address) throws TimeoutException, IOException, InterruptedException
    {
        channel.sendSetStartGame(address);
    }
        
    public byte[] poll(DGTChannel channel, int address, boolean fromStart) throws IOException, InterruptedException, TimeoutException
    {
        byte[] data = null;
        
        // Uses the same pacing as a board's own polling: after a timeout the first retry is
        // immediate, and then 4, 8 and so on, up to 40 calls are skipped between retries.
        if (isPollableWithRecovery())
        {
            boolean fail = true;
            try
            {
                EEMovesFrame frame;
                
                if (fromStart)
                {
                    frame = channel.sendFromStart(address);
                }
                else if (failed)
                {
                    frame = channel.sendRepeatChanges(address);
                }
                else
                {
                    frame = channel.sendChanges(address);
                }
            
                data = frame.buffer();
                
                fail = false;
            }
            catch (TimeoutException e)
            {
                // Only poll timeouts are counted; a timeout from clock leaves the back-off
                // unchanged.
                timeoutCounter++;
                throw e;
            }
            finally
            {
                failed = fail;
            }
        }
        
        return data;
    }

    public BWTimeFrame clock(DGTChannel channel, int address) throws IOException, InterruptedException, TimeoutException
    {
        // A null result means the read was skipped, so callers must check for it.
        return (isPollable() && !failed) ? channel.sendClock(address) : null;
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
