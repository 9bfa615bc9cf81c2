package com.caldetor.chess.util.task;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The scheduler holds a set of related tasks.
 */
public interface TaskScheduler {

  /**
   * Create a new scheduler
   */
  TaskScheduler create(String name);

  /**
   * The future is of Void, so completion carries no result value.
   */
  CompletableFuture<Void> execute(String name, RunnableTask callback);

  /**
   * delay is measured in unit; the future carries no result value.
   */
  ScheduledFuture<Void> schedule(String name, RunnableTask callback, long delay, TimeUnit unit);

  <X> CompletableFuture<X> call(String name, CallableTask<X> callback);

  void shutdown();

  boolean isShutdown();

}
