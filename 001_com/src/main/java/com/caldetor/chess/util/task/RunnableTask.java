package com.caldetor.chess.util.task;

/**
 * A task that produces no value
 */
@FunctionalInterface
public interface RunnableTask {
  /**
   * Any Throwable may be thrown; exec reports messages and caught exceptions.
   */
  void run(TaskInfo exec) throws Throwable;
}
