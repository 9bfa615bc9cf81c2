package com.caldetor.util.eventbus;

import com.caldetor.util.eventbus.scope.Scope;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An incoming event that can be used from listeners for more detailed source
 * information, or invoked when used with an executor.
 *
 */
public class Event {
    /**
     * The event being dispatched on each thread. It is saved and restored around each dispatch, so
     * a nested publish inside a listener unwinds to the outer event.
     */
    private static ThreadLocal<Event> current = new ThreadLocal<Event> ();
    private Method method;
    private Object[] args;
    private Object source;
    private Object publisher;
    private EventHandler handler;

    Event (Object source, Object publisher, Method method, Object[] args,
            EventHandler handler) {
        this.source = source;
        this.publisher = publisher;
        this.method = method;
        this.args = args;
        this.handler = handler;
    }

    /**
     * @return the source of the event
     */
    public Object getSource () {
        return source;
    }

    /**
     * The publisher of the event (the proxy to which it was transmitted).
     * 
     * @return the publisher.
     */
    public Object getPublisher () {
        return publisher;
    }

    public Scope getScope () {
        return handler.getScope ();
    }

    /**
     * Returns the listener's failure instead of throwing it, so one failing listener does not stop
     * the others. InvocationTargetException is unwrapped to the listener's own throwable, and null
     * means success.
     */
    Throwable dispatch (Object target) {
        Event old = current.get ();
        try {
            current.set (this);
            method.invoke (target, args);

        } catch (IllegalArgumentException e) {
            return e;
        } catch (IllegalAccessException e) {
            return e;
        } catch (InvocationTargetException e) {
            return e.getCause ();
        } finally {
            current.set (old);
        }
        return null;
    }

    /**
     * @return the event currently being dispatched on this thread, or
     *         <code>null</code> if none.
     */
    public static Event current () {
        return current.get ();
    }

    public EventBus getEventBus () {
        return handler.getEventBus ();
    }
}
