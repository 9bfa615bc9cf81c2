/*
 * Helpers for daemon threads and for reporting task failures. thread builds a named daemon thread
 * at a given priority; factory and countingFactory wrap it as ThreadFactory, the latter numbering
 * its threads; call runs a Callable on a new daemon thread and reports its outcome through a
 * CompletableFuture. handleAfterExecution takes the arguments of ThreadPoolExecutor.afterExecute
 * and passes a failure to the current thread's uncaught exception handler or to an
 * ExceptionHandler.
 */
package com.caldetor.chess.util.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DaemonThread {

  /**
   * A FutureTask keeps its task's exception instead of throwing it, so get() brings it out:
   * ExecutionException replaces t with its cause, while a cancelled or unfinished future leaves t
   * as passed.
   */
  public static void handleAfterExecution(Runnable r, Throwable t) {
    if ((r instanceof FutureTask)) {
        FutureTask<?> future = (FutureTask<?>) r;
        try {
          if (future.isDone()) {
            future.get();
          }
        } catch (CancellationException | InterruptedException exc) {
          // keep the throwable passed in
        } catch (ExecutionException exc) {
          t = exc.getCause();
        }
    }
    if (t!=null) DaemonThread.uncaught(t);
  }

  public static void handleAfterExecution(Runnable r, Throwable t, ExceptionHandler exc) {
    if ((r instanceof FutureTask)) {
        FutureTask<?> future = (FutureTask<?>) r;
        try {
          if (future.isDone()) {
            future.get();
          }
        } catch (CancellationException | InterruptedException exc1) {
          // keep the throwable passed in
        } catch (ExecutionException exc1) {
          t = exc1.getCause();
        }
    }
    if (t!=null) exc.onException(t);
  }

  public static void uncaught(Throwable exc) {
    // With no handler set on the thread, Java returns its ThreadGroup as the handler.
    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exc);
  }

  public static Thread thread(Runnable r, String name) {
    return thread(r, name, Thread.NORM_PRIORITY);
  }

  public static Thread thread(Runnable r, String name, int priority) {
    Thread retv = new Thread(r);
    retv.setName(name);
    retv.setDaemon(true);
    retv.setPriority(priority);
    return retv;
  }

  public static ThreadFactory factory(String name, int priority) {
    return  new ThreadFactory() {
      @Override
      public Thread newThread(Runnable r) {
        return thread(r, name, priority);
      }
    };
  }

  public static ThreadFactory countingFactory(String name, int priority) {
    return new ThreadFactory() {
      // Each factory has its own counter starting at 1, so threads are named "pool, thread nr 1",
      // "pool, thread nr 2" and so on.
      private final AtomicInteger nr = new AtomicInteger(1);

      @Override
      public Thread newThread(Runnable r) {
        return thread(r, name+", thread nr "+nr.getAndIncrement(), priority);
      }
    };
  }

  public static <V> CompletableFuture<V> call(String name, Callable<V> call) {
    CompletableFuture<V> retv = new CompletableFuture<>();
    // The thread starts at once; every Throwable, Errors included, completes the future
    // exceptionally, so none reaches the uncaught exception handler.
    DaemonThread.thread(() -> {
      try {
        retv.complete(call.call());
      } catch (Throwable t) {
        retv.completeExceptionally(t);
      }
    }, name).start();
    return retv;
  }

}
