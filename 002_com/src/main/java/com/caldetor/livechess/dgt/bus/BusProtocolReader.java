/*
 * Finds DGT boards on a bus channel and keeps one SerialDGTEBoard per address. enable initialises
 * the channel, starts a single daemon scheduler thread and adds the addresses given at
 * construction. Detection and ping then run as tasks on that thread and add each address they
 * find. Adding creates and schedules a board the first time an address is seen and fires an added
 * event on the source; removing cancels the board and fires a removed event. dispose clears the
 * scheduler first, so later tasks and adds do nothing, and then removes every board.
 */
package com.caldetor.livechess.dgt.bus;

import com.caldetor.dgt.DuplicateAddressesException;
import com.caldetor.dgt.TimeoutException;
import com.caldetor.dgt.channel.DGTChannel;
import com.caldetor.livechess.common.domain.DGTEBoardId;
import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.dgt.DGTEBoard;
import com.caldetor.livechess.dgt.ProtocolReader;
import com.caldetor.livechess.dgt.SerialBoardSource;
import com.caldetor.livechess.dgt.SerialDGTEBoard;
import com.caldetor.util.exception.ExceptionReport;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public class BusProtocolReader implements ProtocolReader
{
    /**
     * Get-or-create and remove run under a lock on this map so that one address never gets two
     * boards; plain reads rely on its concurrent access.
     */
    private Map<Integer, SerialDGTEBoard> boards = new ConcurrentHashMap<>();
    private DGTChannel channel;
    private SerialBoardSource source;
    private ScheduledExecutorService scheduler;
    /**
     * Addresses passed to the constructor, which are added on enable; may be null.
     */
    private Integer[] detected;

    public BusProtocolReader(DGTChannel channel, SerialBoardSource source, Integer ... detected)
    {
        this.channel = channel;
        this.source = source;
        this.detected = detected;
    }
 
    /**
     * {@inheritDoc}
     */
    @Override
    public String getType()
    {
        return "DGT Bus Protocol";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void enable() throws IOException
    {
        // The null check means only the first call after construction or dispose initialises the
        // channel and adds the constructor addresses.
        if (scheduler == null)
        {
            channel.init();
            
            scheduler = Executors.newScheduledThreadPool(1, new ThreadFactory() {
                public Thread newThread(Runnable r)
                {
                    Thread t = new Thread(r);
                    t.setName("DGTBusProtocolScheduler");
                    t.setDaemon(true);
                    t.setPriority(Thread.MAX_PRIORITY);
                    return t;
                }});

            // The addresses given at construction are added now; a null varargs array adds nothing.
            if (detected != null)
            {
                for (Integer i : detected)
                {
                    add(i);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void detect()
    {
        // Calling with no arguments passes an empty array, not null, as the known addresses.
        excludeDetect();
    }
    
    private void excludeDetect(final Integer ... known)
    {
        schedule(new Runnable() {
            public void run()
            {
                // Starts empty so that a failed detection adds nothing; on duplicate addresses the
                // addresses found are still added.
                Integer[] a = new Integer[0];
                
                try
                {
                    a = channel().detect(known);
                }
                catch (IOException e)
                {
                    exception(e);
                    return;
                }
                catch (InterruptedException e)
                {
                    return;
                }
                catch (DuplicateAddressesException e)
                {
                    exception(e);
                    a = e.getFound();
                }
                catch (TimeoutException e)
                {
                    exception(e);
                    return;
                }
                catch (Exception e)
                {
                    exception(e);
                    return;
                }

                for (Integer i : a)
                {
                    add(i);
                }
            }
        } );
    }

    private void schedule(Runnable runnable)
    {
        // The field is read once so that a concurrent dispose cannot null it between the check and
        // the call; with no scheduler the task is dropped.
        ScheduledExecutorService s = scheduler;
        if (s != null)
        {
            s.execute(runnable);
        }
    }

    public void ping(final int address)
    {
        schedule(new Runnable() {
            public void run()
            {
                try
                {
                    // Only a positive reply adds the board; I/O errors and interruption leave the
                    // board list unchanged.
                    if (channel().ping(address))
                    {
                        add(address);
                    }
                }
                catch (IOException | InterruptedException e)
                {
                    // Ignored
                }
            }
        } );
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void dispose()
    {
        // The scheduler is set to null before the boards are removed, so an add that runs
        // afterwards returns without creating a board.
        scheduler.shutdownNow();
        scheduler = null;
        shutdown();
    }

    /**
     * @return the channel
     */
    protected DGTChannel channel()
    {
        return channel;
    }
    
    protected Integer[] addresses()
    {
        Integer[] a;
        synchronized (boards)
        {
            // The lock keeps the snapshot consistent with add and remove, which change the map
            // under the same lock.
            a = boards.keySet().toArray(new Integer[boards.size()]);
        }
        return a;
    }
    
    public void exception(Throwable t)
    {
        if (t instanceof DuplicateAddressesException)
        {
            // Duplicate-address errors become a warning that lists the duplicates; every other
            // throwable is reported as caught.
            ExceptionReport.warning("Duplicate addresses found: %s", Arrays.asList(((DuplicateAddressesException)t).getDuplicate()));
        }
        else
        {
            ExceptionReport.caught(t);
        }
    }

    protected void add(int address)
    {
        ScheduledExecutorService s = scheduler;
        if (s == null)
        {
            return;
        }
        
        SerialDGTEBoard board;
        
        synchronized (boards)
        {
            board = boards.get(address);
            if (board == null)
            {
                board = new SerialDGTEBoard(source, address);
                
                boards.put(address, board);
                board.schedule(s, channel);
            }
        }
        // The added event fires on every call, outside the lock, even for an address that already
        // had a board.
        source.fireEBoardAdded(board);
    }

    protected void remove(int address)
    {
        SerialDGTEBoard board;

        synchronized (boards)
        {
            board = boards.remove(address);
            if (board != null)
            {
                // The board is cancelled before the lock is released; the removed event fires
                // outside the lock, and only when a board was actually present.
                board.cancel();
            }
        }
        if (board != null)
        {
            source.fireEBoardRemoved(board);
        }
    }

    public void shutdown()
    {
        // Removing entries while iterating is allowed because the map is concurrent; each board
        // gets its own removed event.
        for (Integer address : boards.keySet())
        {
            remove(address);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getEBoardCount()
    {
        return boards.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<SerialDGTEBoard> getEBoards()
    {
        return boards.values();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EBoardSource getEBoardSource()
    {
        return source;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SerialDGTEBoard getEBoard(DGTEBoardId id)
    {
        // Returns null when no board is registered at that address.
        return boards.get(id.getAddress());
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void newBoard(DGTEBoard board)
    {
        // Ignore
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void removeBoard(DGTEBoard board)
    {
        // Ignore
    }
}
