package com.caldetor.chess.util;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Invocation handler behind each listener proxy: a call on the proxy is replayed on every
 * registered listener in turn. The set is copy-on-write, so the loop works on a snapshot and
 * listeners may register or unregister during a notification. Adding an equal listener twice has
 * no effect.
 */
class ListenerHandler<T> implements InvocationHandler {

    private Reference<Object> owner;
    private Set<T> listeners = new CopyOnWriteArraySet<T>();

    public ListenerHandler(Object owner) {
        // The owner is only held weakly
        this.owner = new WeakReference<Object>(owner);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {

        Throwable ex = null;
        for (T listener : listeners) {
            try {
                method.invoke(listener, args);
            } catch (Exception e) {
                // Reflection wraps a listener's own exception, so its cause is kept instead.
                Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
                if (ex == null)
                    ex = t;
                else if (ex != t)
                    ex.addSuppressed(t);
            }
        }

        // Every listener is notified; the first failure is rethrown with
        // any later failures attached as suppressed exceptions
        if (ex != null)
            throw ex;
        // Always null, which fits listener methods that return void.
        return null;
    }

    public Set<T> getListeners() {
        return listeners;
    }
    public void add(T listener) {
        listeners.add(listener);
    }
    public void remove(T listener) {
        listeners.remove(listener);
    }
    public int size() {
        return listeners.size();
    }
}
