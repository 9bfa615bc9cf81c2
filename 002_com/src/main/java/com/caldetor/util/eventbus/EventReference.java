package com.caldetor.util.eventbus;

/**
 * This interface is implemented by the references used in the EventBus, which
 * are registered with a shared queue that a cleanup thread processes.
 *
 */
interface EventReference {
    /**
     * Called by the cleanup thread after the referent has been cleared.
     */
    public void cleanup ();

    /**
     * info about the listener.
     * 
     * @return the info text.
     */
    public String getInfo ();
}
