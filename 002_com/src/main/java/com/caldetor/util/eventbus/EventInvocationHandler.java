/*
 * Turns each method call on a publisher proxy into an Event holding the proxy, the source, the
 * method and its arguments. It hands that Event to the scope's EventHandler for delivery.
 */
package com.caldetor.util.eventbus;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class EventInvocationHandler implements InvocationHandler {

    private EventHandler handler;
    private Object source;

    public EventInvocationHandler(EventHandler handler, Object source) {
        this.handler = handler;
        this.source = source;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
        throws Throwable {
        Event event = new Event(source, proxy, method, args, handler);
        handler.publish(event);
        // Returning null suits the void methods of event interfaces.
        return null;
    }

}
