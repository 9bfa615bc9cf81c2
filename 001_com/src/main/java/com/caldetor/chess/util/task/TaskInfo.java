package com.caldetor.chess.util.task;

/**
 * Holder of meta-data relating to a scheduled task
 */
public interface TaskInfo {

  /**
   * Reports a status message for the task
   */
  void message(String message);

  /**
   * Reports an exception caught by the task
   */
  void caughtException(Throwable t);

}
