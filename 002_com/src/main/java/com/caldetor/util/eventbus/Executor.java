package com.caldetor.util.eventbus;

/**
 * Contains a executor method, scheduling an event. This class can be
 * subclassed to for example execute in a thread pool, or the swing event queue.
 */
public class Executor {
    /**
     * This default implementation dispatches immedietly, in the same thread as
     * the publishing method call.
     * 
     * @param event
     *            the event to distribute.
     * @param target
     *            the target to distribute to.
     */
    public void schedule (Event event, Object target) {
        dispatch (event, target);
    }

    /**
     * A listener's failure is reported to the event's bus instead of reaching the publisher. The
     * method is final, so subclasses change only when or where dispatch runs.
     */
    protected final void dispatch (Event event, Object target) {
        Throwable t = event.dispatch (target);
        if (t != null) {
            event.getEventBus ().fireException (event, t);
        }
    }
}
