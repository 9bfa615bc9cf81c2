/*
 * Runs background jobs on one shared scheduled executor with a single thread, so submitted jobs
 * run one at a time rather than in parallel.
 */
package com.caldetor.livechess.common.job;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public class JobScheduling {
    
    
    private static ScheduledExecutorService service;
    
    
    static {
        service = Executors.newScheduledThreadPool(1, new ThreadFactory() {
            
            @Override
            public Thread newThread(Runnable runnable) {
                Thread retv = new Thread(runnable);
                // A non-daemon thread keeps the JVM running while the pool thread is alive.
                retv.setDaemon(false);
                retv.setName("Background Tasks");
                return retv;
            }
            
        });
    }
    
    public static void schedule(Runnable runnable) {
        // The Future returned by submit is discarded, so an exception thrown by a job is held in
        // that Future and not reported here.
        service.submit(runnable);
    }
    
}
