/*
 * Callbacks reporting a task's messages, caught exceptions, start and end.
 */
package com.caldetor.chess.util.task;

public interface TaskStatus {

  void message(String message);

  void caughtException(Throwable t);

  void start();

  void end();

}
