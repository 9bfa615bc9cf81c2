/*
 * Runs module lifecycle work one task at a time on the thread that calls execute, which takes
 * tasks from a queue that schedule fills and waits while that queue is empty. restart and shutdown
 * are queued like any other task, so stopModule and startModule never run at the same time as
 * other queued work. shutdown closes the queue, so execute returns false once the queued tasks are
 * done. Properties sit in a concurrent map shared with the module, and JavaFX is launched only
 * when getApplication is first called.
 */
package com.caldetor.livechess.loader;

import com.caldetor.platform.Module;
import com.caldetor.platform.ModuleContext;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Deque;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.stage.Stage;

public abstract class AbstractModuleContext implements ModuleContext
{
    private static final Logger LOGGER = Logger.getLogger(AbstractModuleContext.class.getName());

    private DefaultApplication application;

    private File directory;

    private Map<String, Object> properties = new ConcurrentHashMap<>();

    /**
     * Guarded by the queue's monitor and cleared once, when the shutdown task is queued.
     */
    private boolean running = true;

    /**
     * A LinkedList is not thread-safe, so every access is inside synchronized (queue), which is
     * also the monitor used by wait and notifyAll.
     */
    private Deque<Runnable> queue = new LinkedList<>();

    public AbstractModuleContext(File directory)
    {
        this.directory = directory;
    }

    @Override
    public final File getDirectory()
    {
        return directory;
    }

    @Override
    public final void heapdump(boolean live)
    {
        LocalDateTime now = LocalDateTime.now();

        File heapDirectory = new File(directory, "dump");
        heapDirectory.mkdirs();

        // Colons from the ISO timestamp are replaced with dashes so the name is a valid file name
        // on Windows as well.
        String name = now.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                         .replace(':', '-') + ".hprof"; //$NON-NLS-1$ //$NON-NLS-2$
        File file = new File(heapDirectory, name);

        HeapDump.write(file.getAbsolutePath(), live);
    }

    @Override
    public final DefaultApplication getApplication()
    {
        // DefaultApplication.get blocks until the JavaFX toolkit has started; an interrupt while
        // waiting is rethrown unchecked.
        if (application == null) try
        {
            application = DefaultApplication.get();
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }

        return application;
    }

    @Override
    public final Stage getStage()
    {
        return getApplication().getStage();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T> T getProperty(String key)
    {
        return (T) properties.get(key);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getProperty(String key, T defaultValue)
    {
        // The cast is unchecked, so a value of the wrong type fails only where the caller uses it.
        // ConcurrentHashMap cannot hold nulls, so null always means the key is absent.
        T retv = (T) properties.get(key);
        if (retv == null) return defaultValue;
        return retv;
    }

    @Override
    public final <T> void setProperty(String key, T value)
    {
        // ConcurrentHashMap rejects null keys and values, so a property cannot be cleared by
        // setting it to null.
        properties.put(key, value);
    }

    @Override
    public final void log(String message)
    {
        Module module = module();
        if (module != null) module.log(message);
        else LOGGER.info(message);
    }

    /**
     * Restart module
     */
    @Override
    public final void restart()
    {
        // stopModule runs first in the same task; a failure to start is only logged, so the queue
        // keeps running.
        schedule(() -> {
            stopModule();
            try
            {
                startModule();
            }
            catch (Exception e)
            {
                log(e);
            }
        }, false);
    }

    /**
     * Shutdown the module and the application if active
     */
    @Override
    public final void shutdown()
    {
        // Queued with stop set, so this is the last task accepted. Platform.exit runs even if
        // stopping throws, but only if JavaFX was launched through getApplication.
        schedule(() -> {
            try
            {
                stopModule();
            }
            finally
            {
                if (application != null) Platform.exit();
            }
        }, true);
    }

    /**
     * Each call runs one task and returns true, or waits until a task arrives. It returns false
     * only when the queue is empty after shutdown. Tasks run outside the lock so they can schedule
     * further tasks.
     */
    protected boolean execute() throws InterruptedException
    {
        for ( ;; )
        {
            Runnable next;
            synchronized (queue)
            {
                next = queue.poll();
                if (next == null)
                {
                    if (running)
                    {
                        // wait releases the monitor; the loop checks the queue again after each
                        // wakeup.
                        queue.wait();
                        continue;
                    }
                    return false;
                }
            }

            try
            {
                next.run();
            }
            catch (Throwable throwable)
            {
                // Task failures are printed and swallowed so one bad task cannot end the loop.
                throwable.printStackTrace();
            }
            return true;
        }
    }

    @Override
    public final void schedule(Runnable runnable)
    {
        schedule(runnable, false);
    }

    private void schedule(Runnable runnable, boolean stop)
    {
        synchronized (queue)
        {
            // Tasks queued before shutdown still run; only new ones are rejected.
            if (!running) throw new IllegalStateException("Application is shutting down"); //$NON-NLS-1$

            queue.add(runnable);
            if (stop) running = false;

            queue.notifyAll();
        }
    }

    protected void log(Throwable t)
    {
        t.printStackTrace();
    }

    protected abstract void startModule();

    protected abstract void stopModule();
}
