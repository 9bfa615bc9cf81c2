package com.caldetor.util.eventbus;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * An EventBus allows type-safe intra-jvm class messaging.
 *
 */
public class EventBus {

    /**
     * This singleton can be used for everything.
     */
    public static final EventBus DEFAULT = new EventBus();

    /**
     * A singleton that executes events in the swing dispatch thread, unless
     * already on it.
     */
    public static final Executor SWING_EXECUTION = new SwingEventExecutor();

    /**
     * Executes events immediately in current thread, no matter what.
     */
    public static final Executor IMMEDIATE_EXECUTION = new Executor();

    /**
     * One publisher per event interface, created on first request.
     */
    private Map<Class< ? >, Publisher< ? >> map = new ConcurrentHashMap<Class< ? >, Publisher< ? >> ();
    private Set<EventBusListener> listeners = new CopyOnWriteArraySet<EventBusListener> ();

	/**
	 * Get a Publisher, which is a proxy class that sends messages to listeners.
	 * All listeners are stored using WeakReferences, in case they are garbage
	 * collected.
	 * 
	 * @param eventClass
	 *            the interface that the Publisher will proxy
	 * @return the publisher used to add new listeners and fire events.
	 */
    @SuppressWarnings ("unchecked")
    public <I> Publisher<I> getPublisher (Class<I> eventClass) {
        // The first lookup is unlocked for speed. The second lookup under the lock stops two
        // threads from creating different publishers for the same interface.
        Publisher<I> publisher = (Publisher<I>) map.get (eventClass);
        if (publisher == null) {
			synchronized (map) {
				publisher = (Publisher<I>) map.get (eventClass);
				if (publisher == null) {
					map.put (eventClass,
							publisher = new Publisher<I> (this, eventClass));
				}
			}
        }
        return publisher;
    }

    /**
     * Called once per listener failure. If no EventBusListener is registered, the exception is
     * dropped.
     */
    public void fireException (Event event, Throwable t) {
        for (EventBusListener l : listeners) {
            l.onException (event, t);
        }
    }

	/**
	 * Adds a listener that listens for exceptions from listeners in this
	 * event bus.
	 * 
	 * @param eventBusListener
	 *            a listener
	 */
    public void addEventBusListener (EventBusListener eventBusListener) {
        listeners.add (eventBusListener);
    }

    public void removeEventBusListener (EventBusListener eventBusListener) {
        listeners.remove (eventBusListener);
    }
}
