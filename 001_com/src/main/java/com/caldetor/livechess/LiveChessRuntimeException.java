/*
 * Wraps a checked exception as unchecked, keeping it as the cause.
 */
package com.caldetor.livechess;

public class LiveChessRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public LiveChessRuntimeException(Exception e) {
		super(e);
	}

}
