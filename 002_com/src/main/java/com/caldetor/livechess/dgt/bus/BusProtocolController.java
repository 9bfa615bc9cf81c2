/*
 * Manages the boards on one bus. start opens the connection, creates one daemon scheduler thread
 * and queues detection, which creates a board for each address found and schedules that board's
 * clock and poll tasks on the same thread. stop shuts the scheduler down, reports a timeout to
 * every board, forgets the boards and closes the connection. Subclasses supply the channel, the
 * open and close steps, board creation and error reporting.
 */
package com.caldetor.livechess.dgt.bus;

import com.caldetor.dgt.DuplicateAddressesException;
import com.caldetor.dgt.TimeoutException;
import com.caldetor.dgt.channel.DGTChannel;
import com.caldetor.livechess.dgt.DGTEBoardController;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public abstract class BusProtocolController<B extends BusProtocolBoard> implements DGTEBoardController<B>
{
    private ScheduledExecutorService scheduler;
    private boolean running;
    /**
     * A concurrent map keyed by bus address, because detection fills it on the scheduler thread
     * while get and boards read it from other threads.
     */
    private Map<Integer, B> boards = new ConcurrentHashMap<>();

    protected abstract void open() throws IOException;

    protected abstract void close() throws IOException;

    protected abstract DGTChannel channel();
    protected abstract B create(int address);

    /**
     *  {@inheritDoc}
     */
    @Override
    final public B get(int address)
    {
        return boards.get(address);
    }
    
    /**
     *  {@inheritDoc}
     */
    @Override
    final public Collection<B> boards()
    {
        // A live view of the map, so it changes as boards are detected or as stop clears them.
        return boards.values();
    }
    
    /**
     *  {@inheritDoc}
     */
    @Override
    public synchronized void start() throws IOException
    {
        if (running)
        {
            return;
        }

        open();

        // One thread runs detection and every board's clock and poll tasks, so bus requests never
        // overlap.
        scheduler = Executors.newScheduledThreadPool(1, new ThreadFactory() {
            public Thread newThread(Runnable r)
            {
                Thread t = new Thread(r);
                t.setName("DGTBusProtocolScheduler");
                t.setDaemon(true);
                t.setPriority(Thread.MAX_PRIORITY);
                return t;
            }});

        running = true;
        
        detect();
    }
    
    /**
     *  {@inheritDoc}
     */
    @Override
    public synchronized void stop() throws IOException
    {
        if (!running)
        {
            return;
        }
        
        running = false;
        
        // shutdownNow drops queued tasks and interrupts the thread, so no new board task starts
        // after this.
        scheduler.shutdownNow();
        
        for (B b : boards.values())
        {
            b.timeout();
        }
        
        boards.clear();
        
        close();
    }
    
    /**
     *  {@inheritDoc}
     */
    @Override
    public boolean isOpen()
    {
        return running;
    }
    
    public abstract void exception(Throwable t);
    
    public void detect()
    {
        scheduler.execute(new Runnable() {
            public void run()
            {
                // The addresses already known are passed to the channel's detection, and its
                // result replaces them as the list to register.
                Integer[] a = new Integer[boards.size()];
                a = boards.keySet().toArray(a);
                
                try
                {
                    a = channel().detect(a);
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
                    // On duplicates the error is reported, but the addresses that were found are
                    // still registered.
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
                    // A board is created for every address returned, replacing any entry already
                    // stored under that key.
                    B board = create(i);
                    boards.put(i, board);
                    board.schedule(scheduler);
                }
            }
        } );
    }
}
