/*
 * Watches one tournament's data and turns bursts of changes into batched JSON updates for
 * registered listeners. onChange schedules at most one pending run on the network scheduler. That
 * run moves the owner to a new version, writes the root's objects, and passes a DataChange to each
 * listener. The lock guards the pending handle and the throttle time, so changes that arrive
 * during a run schedule the next one.
 */
package com.caldetor.livechess.network;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.caldetor.data.DataObject;
import com.caldetor.data.DataObjectOutputFactory;
import com.caldetor.data.DataOwner;
import com.caldetor.data.DataTracker;
import com.caldetor.livechess.common.domain.data.DomainMap;
import com.caldetor.livechess.common.domain.data.TournamentImpl;
import com.caldetor.util.exception.ExceptionReport;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DataChangeTracker extends DataTracker<TournamentImpl> {
    /**
     * Version last sent; it starts at the owner's version and is passed to the output factory on
     * each run.
     */
    private long version;
    private Object lock = new Object();
    private volatile Future<?> xmit;
    private long notBefore;
    private Set<DataChangeListener> listeners = new CopyOnWriteArraySet<DataChangeListener>();

    public DataChangeTracker(TournamentImpl root) {
        super(root);
        this.version = owner().getVersion();
    }
    
    public void addDataChangeListener(DataChangeListener listener) {
        listeners.add(listener);
    }
    
    public void removeDataChangeListener(DataChangeListener listener) {
        listeners.remove(listener);
    }

    @Override public void onChange() {
        synchronized (lock) {
            if (xmit == null) {
                long now = System.currentTimeMillis();
                // Waits until notBefore but never more than 50 ms. Example: a run at time 1000
                // sets notBefore to 1250; a change at 1100 gives 150, capped to 50; a change at
                // 1300 gives 0.
                long delay = Math.min(Math.max(notBefore-now, 0), 50);
                xmit = NetworkScheduler.DEFAULT.schedule(generator, delay, TimeUnit.MILLISECONDS);
            }
        }
    }
    
    private Runnable generator = new Runnable() {        
        @Override public void run() {
            synchronized (lock) {
                // Clearing xmit before output means changes made while this run works schedule a
                // fresh run instead of being dropped.
                notBefore = System.currentTimeMillis() + 250;
                xmit = null;
            }
            long base = version;
            // The owner moves to a new version before output; version is read back from the owner
            // afterward and becomes the next run's base.
            DataOwner.get(root()).newVersion();
            Current current = new Current();
            StringWriter result = new StringWriter();
            try {
                JsonGenerator json = new JsonFactory().createGenerator(result);                
                try {
                    DataObjectOutputFactory dataout = new DataObjectOutputFactory(json, false, false, DomainMap.getInstance());
                    // Current records the collection the output iterates, so the DataChange lists
                    // the objects that were written.
                    dataout.outputObjects(root(), current, version);
                    // Updated only after output succeeds. On an IOException the run returns
                    // without notifying anyone, and the next run starts from the same base.
                    version = owner().getVersion();
                } catch (IOException io) {
                    ExceptionReport.caught(io);                    
                    return;
                }
                json.close();
            } catch (IOException io) {
                throw new RuntimeException(io);
            }
            DataChange change = new DataChange(root(), base, version, result.toString(), current.getObjects());
            for (DataChangeListener l : listeners) {
                l.onDataChange(change);
            }
        }
    };
    
    /**
     * Iterable handed to the output factory. Each iterator() call fetches objects() afresh and
     * keeps that collection, so getObjects returns what the last iteration covered, or null if
     * nothing iterated it.
     */
    public class Current implements Iterable<DataObject> {
        private Collection<DataObject> objects;
        
        public Collection<DataObject> getObjects() {
            return objects;
        }

        @Override public Iterator<DataObject> iterator() {
            objects = objects();
            return objects.iterator();
        }        
    }
}
