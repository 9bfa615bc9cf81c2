/*
 * Unchecked wrapper exception with a String.format message and the given throwable as its cause.
 */
package com.caldetor.util.exception;

public class IssueException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IssueException(Throwable issue, String message, Object... objects) {
		super(String.format(message, objects), issue);
	}

}
