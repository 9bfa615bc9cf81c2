package com.caldetor.chess.util;

import java.lang.reflect.Proxy;
import java.util.function.Consumer;

public class Listeners {

    // Get the delegator invocation handler from the proxy
    @SuppressWarnings("unchecked")
    private static <T> ListenerHandler<T> handler(Object proxy) {
        // All listener objects created here are dynamic proxy instances with
        // a ListenerHandler as invocation handler
        return (ListenerHandler<T>) Proxy.getInvocationHandler(proxy);
    }

    // Creates a proxy of the given interface that forwards every call to all
    // registered listeners
    public static <I> I newInstance(Object owner, Class<I> cls) {
        ListenerHandler<I> handler = new ListenerHandler<I>(owner);
        return (I) Proxy.newProxyInstance(cls.getClassLoader(),
                new Class[] { cls }, handler);
    }

    // method binding for add and removeListener methods
    public static <I> void addListener(I proxy, I listener) {
        handler(proxy).add(listener);
    }
    public static <I> void removeListener(I proxy, I listener) {
        handler(proxy).remove(listener);
    }

    /**
     * Registers a weak wrapper and returns the listener itself. The caller must keep that listener
     * strongly reachable, or its registration lapses after collection.
     */
    @SuppressWarnings("unchecked")
    public static <I> I weakListener(I proxy, I listener) {
        ListenerHandler<Object> handler = handler(proxy);
        return weak(handler::add, handler::remove, listener);
    }

    public static <I> I weak(Consumer<I> add, Consumer<I> remove, I listener) {
        // The listener is only referenced weakly; once it has been collected
        // the wrapper removes itself on its next invocation
        WeakDelegate<I> handler = new WeakDelegate<I>(listener, remove);
        // Only interfaces declared directly by the listener's class are implemented by the
        // wrapper.
        Class<?> cls = listener.getClass();
        // Register the weak wrapper proxy in place of the listener itself
        Object proxy = Proxy.newProxyInstance(cls.getClassLoader(), 
                cls.getInterfaces(), handler);
        add.accept((I) proxy);
        return listener;
    }

    /**
     * The count includes weak wrappers whose targets may already be collected.
     */
    public static <I> int size(I proxy) {
        return handler(proxy).size();
    }
}
