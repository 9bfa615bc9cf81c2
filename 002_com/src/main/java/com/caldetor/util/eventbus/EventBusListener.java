package com.caldetor.util.eventbus;

/**
 * A listener capturing exceptions from listeners in this event bus.
 *
 */
public interface EventBusListener {
    /**
     * This method is called when an exception occurs in this event bus, as a
     * result of a listener throwing an exception.
     * 
     * @param event
     *            the event whose dispatch failed.
     * @param t
     *            the original exception thrown from the listener.
     */
    public void onException (Event event, Throwable t);
}
