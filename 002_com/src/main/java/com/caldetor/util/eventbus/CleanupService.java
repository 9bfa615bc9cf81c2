/*
 * Runs one low-priority daemon thread, started when the class loads, that blocks on the shared
 * reference queue. For each EventReference the garbage collector enqueues there, it calls
 * cleanup().
 */
package com.caldetor.util.eventbus;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;

class CleanupService {
    private static ReferenceQueue<Object> queue = new ReferenceQueue<Object> ();

    public static ReferenceQueue<Object> queue () {
        return queue;
    }

    private static Thread thread = new Thread () {

        @Override
        public void run () {
            while (true) {
                try {
                    // remove() blocks until a reference is enqueued. An interrupt is swallowed and
                    // the loop keeps waiting, so the thread never ends.
                    Reference< ? extends Object> remove = queue.remove ();
                    if (remove instanceof EventReference) {
                        ((EventReference) remove).cleanup ();
                    }
                } catch (InterruptedException e) {
                }
            }
        }

    };

    static {
        thread.setPriority (Thread.MIN_PRIORITY);
        thread.setDaemon (true);
        thread.setName ("EventBus cleanup thread");
        thread.start ();
    }
}
