/*
 * Callback taking a side flag and an elapsed-second count, returning any result.
 */
package com.caldetor.dgt;

@FunctionalInterface
public interface ClockAction<R> {

	public R clockAction(boolean left, int elapsedSecond);
	
}
