package com.caldetor.chess.util.concurrent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An executor that queues tasks and then executes them sequentially in order, with the use of the underlying executor. Execution of the next task can not start until the previous task has finished.
 */
public class QueuedExecutor implements Executor {

  /**
   * Tasks run one at a time, in the order they were added, on threads taken from this executor.
   */
  private Executor executor;
  private Queue<Runnable> queue = new ConcurrentLinkedQueue<>();
  private AtomicInteger backlog = new AtomicInteger();
  private Runnable dequeuer = () -> {
    do {
      Runnable r = queue.remove();
      try {
        r.run();
      } catch (Throwable exc) {
        // keep the backlog count in step with the queue before passing the exception on
        if (backlog.decrementAndGet()!=0) executor.execute(this.dequeuer);
        throw exc;
      }
    } while (backlog.decrementAndGet()!=0);
  };

  public QueuedExecutor(Executor executor) {
    this.executor = executor;
  }

  /**
   * Lets the underlying executor execute the command after the previously queued tasks. An exception thrown by a task is passed on to the underlying executor.
   */
  @Override
  public void execute(Runnable command) {
    // Adding to the queue before the count goes up means the dequeuer never sees more backlog than
    // queued tasks, so remove() always finds one.
    queue.add(command);
    // Only the call that lifts the backlog from zero submits the dequeuer; later tasks are run by
    // its loop.
    if (backlog.getAndIncrement()==0) executor.execute(dequeuer);
  }

}
