package com.caldetor.chess.util.task;

/**
 * A task that produces a value
 */
@FunctionalInterface
public interface CallableTask<V> {
  /**
   * exec lets the task report messages and caught exceptions.
   */
  V call(TaskInfo exec) throws Exception;
}
