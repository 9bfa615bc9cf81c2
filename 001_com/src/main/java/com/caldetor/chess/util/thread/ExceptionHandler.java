/*
 * Callback receiving a task's Throwable, used by DaemonThread.handleAfterExecution.
 */
package com.caldetor.chess.util.thread;

@FunctionalInterface
public interface ExceptionHandler {

  void onException(Throwable t);

}
