/*
 * Batches save requests and writes them on one background thread after a delay in seconds. save()
 * turns an object into an AutosaveInstance, either directly or through the strategy, and adds it
 * to a pending set. It schedules one run only when none is pending. doSave() swaps out the pending
 * set and calls autoSave() on each entry, re-queuing any that throw. A shutdown hook runs doSave()
 * once more and then shuts the executor down.
 */
package com.caldetor.util.autosave;

import com.caldetor.util.exception.ExceptionReport;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class Autosave {

    private ScheduledExecutorService service = Executors
        .newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread retv = new Thread(r);
                // Daemon, so an idle thread does not keep the JVM alive. A save that has already
                // started is not abandoned, because the shutdown hook waits on doSave().
                retv.setDaemon(true);
                retv.setName("AutoSave");
                return retv;
            }
        });

    /**
     * Guards both set and future, so adding an entry and deciding whether to schedule happen as
     * one step.
     */
    private Object lock = new Object();

    /**
     * Entries are deduplicated by the AutosaveInstance's equals/hashCode, so an object already
     * pending is saved once per run.
     */
    private volatile Set<AutosaveInstance> set = new HashSet<AutosaveInstance>();

    /**
     * Non-null while a run is scheduled and not yet started; doSave() resets it to null.
     */
    private ScheduledFuture< ? > future;

    /**
     * The default strategy returns null, so unless one is supplied, only objects that are already
     * AutosaveInstances get saved.
     */
    private AutosaveStrategy strategy = new AutosaveStrategy() {

        @Override
        public AutosaveInstance autosave(Object object) {
            return null;
        }
    };

    public Autosave() {
        Runtime.getRuntime().addShutdownHook(new Thread() {

            @Override
            public void run() {
                doSave();
                service.shutdown();
            }
        });
    }

    public Autosave(AutosaveStrategy strategy) {
        this();
        this.strategy = strategy;
    }

    public void save(Object object) {
        save(object, 5);
    }

    public void save(Object object, int delay) {
        AutosaveInstance saveable;
        if (object instanceof AutosaveInstance) {
            saveable = (AutosaveInstance) object;
        } else {
            saveable = strategy.autosave(object);
            if (saveable == null) {
                return;
            }
        }
        synchronized (lock) {
            // Only a newly added entry can schedule, and only when no run is pending. While a run
            // is pending, a later call's delay is ignored and the entry rides along with it.
            if (set.add(saveable)) {
                if (future == null) {
                    future = service.schedule(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                doSave();
                            } catch (Exception e) {
                                ExceptionReport.caught(e);
                            }
                        }
                    }, delay, TimeUnit.SECONDS);
                }
            }
        }
    }

    /**
     * Synchronized on this Autosave, so the scheduled run and the shutdown hook never save at
     * once; the hook waits for a running save to finish. The pending set is swapped under the
     * lock, so save() calls made during the loop go into a fresh set and schedule a new run.
     */
    private synchronized void doSave() {
        Set<AutosaveInstance> todo;
        synchronized (lock) {
            todo = set;
            set = new HashSet<AutosaveInstance>();
            future = null;
        }
        for (AutosaveInstance s : todo) {
            try {
                s.autoSave();
            } catch (Exception e) {
                ExceptionReport.caught(e);
                // A failed instance is re-added with the default 5-second delay. Because future
                // was cleared at the swap, this schedules a new run unless one is already pending.
                save(s);
            }
        }
    }
}
