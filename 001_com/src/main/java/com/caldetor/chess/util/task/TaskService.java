package com.caldetor.chess.util.task;

/**
 * A service that allows creating a scheduler
 */
public interface TaskService {

  /**
   * Creates a named scheduler
   */
  TaskScheduler create(String serviceName, boolean propagateExceptions);

}
