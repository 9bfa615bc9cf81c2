package com.caldetor.chesscloud.api.v1;

/**
 * Failure to connect with auth server.
 */
public class APIConnectionException extends APIException {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the class fields
	 * stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Standard constructor.
	 */
	public APIConnectionException() {
	    super();
	}

	/**
	 * Standard constructor.
	 * @param message exception message
	 * @param cause base cause
	 * @param enableSuppression should suppression be allowed
	 * @param writableStackTrace is stack trace changeable
	 */
	public APIConnectionException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		// With enableSuppression false, later addSuppressed calls are dropped; with
		// writableStackTrace false, the stack trace stays empty and cannot be filled in.
		super(message, cause, enableSuppression, writableStackTrace);
	}

	/**
	 * Standard constructor.
	 * @param message exception message
	 * @param cause base cause
	 */
	public APIConnectionException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Standard constructor.
	 * @param message exception message
	 */
	public APIConnectionException(String message) {
		super(message);
	}

	/**
	 * Standard constructor.
	 * @param cause base cause
	 */
	public APIConnectionException(Throwable cause) {
		super(cause);
	}

}
