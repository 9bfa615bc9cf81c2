package com.caldetor.util.eventbus;

import com.caldetor.util.eventbus.scope.ObjectPropertyScope;
import com.caldetor.util.eventbus.scope.ObjectScope;
import com.caldetor.util.eventbus.scope.PropertyScope;
import com.caldetor.util.eventbus.scope.Scope;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The publisher is a proxy class for the event interface provided. Calls
 * to its methods immedietly returns void and immedietly dispatches to
 * listeners.
 * <p>
 * Each scope has it's own EventHandler, referenced by maps in the Publisher.
 * When an EventHandler is garbage collected, the corresponding
 * HandlerReference is cleaned up and removed from the map.
 */
public class Publisher<I> {

    /**
     * Scopes are map keys, so equal scopes share one handler. Handlers are held softly through
     * HandlerReference.
     */
    private Map<Scope, HandlerReference> handlers = new ConcurrentHashMap<Scope, HandlerReference> ();
    private Class<I> proxyClass;
    private Constructor<I> constructor;
    private Class<I> eventClass;
    private EventBus eventBus;

    Publisher (EventBus eventBus, Class<I> eventClass) {
        this.eventBus = eventBus;
        this.eventClass = eventClass;
        // The proxy class is built once per publisher. Each scope call creates a new instance
        // bound to that scope's handler.
        proxyClass = (Class<I>) Proxy.getProxyClass (
                eventClass.getClassLoader (), eventClass);
        try {
            constructor = proxyClass.getConstructor (InvocationHandler.class);
        } catch (SecurityException e) {
            throw new RuntimeException (e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException (e);
        }

    }

    public I root () {
        return scope (Scope.ROOT);
    }

    public I property (String property) {
        return scope (new PropertyScope (property));
    }

    public I property (Object object, String property) {
        return scope (new ObjectPropertyScope (object, property));
    }

    /**
     * An object scope also records the object as the event source.
     */
    public I object (Object object) {
        return scope (new ObjectScope (object), object);
    }

    I scope (Scope scope) {
        return scope (scope, null);
    }

    /**
     * The proxy holds its handler strongly through EventInvocationHandler, so a proxy kept by the
     * caller keeps that scope's handler alive.
     */
    I scope (Scope scope, Object source) {
        EventHandler handler = getHandler (scope);
        EventInvocationHandler ihandler = new EventInvocationHandler (handler,
                source);
        try {
            return constructor.newInstance (ihandler);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException (e);
        } catch (InstantiationException e) {
            throw new RuntimeException (e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException (e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException (e);
        }
    }

    /**
     * Adds a immedietly evaluated listener.
     * @param listener the listener.
     */
    public void addListener (I listener) {
        // Registers in the root scope with immediate execution. Re-adding the same object only
        // replaces its executor.
        getHandler (Scope.ROOT).addListener (listener,
                EventBus.IMMEDIATE_EXECUTION);
    }

    /**
     * Uses the <code>IMMEDIATE_EXECUTION</code> executor to add a listener.
     * @param listener the listener.
     * @param scope the listener scope.
     */
    public void addListener (I listener, Scope scope) {
        getHandler (scope).addListener (listener, EventBus.IMMEDIATE_EXECUTION);
    }

    /**
     * Default scope <code>ROOT</code> with a custom executor.
     * @param listener the listener.
     * @param executor the executor to use.
     */
    public void addListener (I listener, Executor executor) {
        getHandler (Scope.ROOT).addListener (listener, executor);
    }


    /**
     * Most verbose variant for adding listeners.
     * @param listener the listener.
     * @param executor the executor.
     * @param scope the scope.
     */
    public void addListener (I listener, Executor executor, Scope scope) {
        getHandler (scope).addListener (listener, executor);
    }

    /**
     * Removes only from the root scope and matches by identity.
     */
    public void removeListener (I listener) {
        getHandler(Scope.ROOT).removeListener (listener);
    }

    public void removeListener(I listener, Scope scope) {
        getHandler(scope).removeListener(listener);
    }

    EventHandler getHandler (Scope scope) {
        HandlerReference ref = handlers.get (scope);
        // get() returns null once the handler has been collected, which leads to a new handler
        // being created.
        EventHandler handler = ref == null ? null : ref.get ();
        if (handler == null) {
            handler = createHandler (scope);
        }
        return handler;
    }

    private EventHandler createHandler (Scope scope) {
        // Parent handlers are obtained first, outside the lock.
        getEventHandlers (scope.getParents ()); // init parents
        synchronized (handlers) {
            // Rechecks under the lock: another thread may have created the handler, or the
            // previous one may have been collected.
            HandlerReference ref = handlers.get (scope);
            EventHandler existing = ref == null ? null : ref.get ();
            if (existing == null) {
                existing = new EventHandler (eventBus, scope,  
                        getEventHandlers (scope.getAllParentScopes ()));
                handlers.put (scope, ref = new HandlerReference (scope, existing,
                        this));
            }
            return existing;
        }
    }

    private EventHandler[] getEventHandlers (Scope[] scopes) {
        EventHandler[] retv = new EventHandler[scopes.length];
        for (int i = 0; i < scopes.length; i++) {
            retv[i] = getHandler (scopes[i]);
        }
        return retv;
    }

    /**
     * Called from the cleanup thread. Removes the entry only if it still holds this reference,
     * since a newer handler may already be registered under the same scope.
     */
    void remove (Scope scope, HandlerReference handler) {
        synchronized (handlers) {
            HandlerReference current = handlers.get(scope);
            if (current == handler) {
                handlers.remove(scope);
            }
        }
    }

    @Override
    public String toString () {
        return "Publisher [class=" + eventClass.getName () +"]";
    }
}
