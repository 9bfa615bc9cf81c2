package com.caldetor.chess.util;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs cleanup actions once objects become phantom reachable. collect pairs a phantom reference
 * with a Runnable. A daemon thread, started when the class loads, waits on the shared queue and
 * runs each action when its reference is enqueued.
 */
public class Disposer implements Runnable {

    private static final ReferenceQueue<Object> queue =
            new ReferenceQueue<Object>();
    /**
     * Holding each reference here keeps it reachable until it is enqueued. The Runnable must not
     * refer to the object itself, or the object never becomes phantom reachable.
     */
    private static Map<Reference<?>, Runnable> entries =
            new ConcurrentHashMap<Reference<?>, Runnable>();
    static {
        Thread t = new Thread(new Disposer());
        t.setName("Garbage collector");
        t.setDaemon(true);
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
    }

    @Override
    public void run() {

        while (true/*don't let it die*/) {
            Reference<?> ref;
            try {
                ref = queue.remove();
            } catch (InterruptedException e) {
                // Interrupting the thread stops all further cleanup.
                return;
            }
            ref.clear();
            try {
                entries.remove(ref).run();
            } catch (Exception e) {
                // A failing action goes to the thread's uncaught-exception handler instead of
                // ending the loop.
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), e);
            }
        }
    }

    public static void collect(Object object, Runnable r) {
        entries.put(new PhantomReference<Object>(object, queue), r);
    }
}
