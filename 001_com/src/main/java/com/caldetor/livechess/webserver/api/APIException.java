/*
 * Checked error for a rejected request; the websocket sends its message back in an error response.
 */
package com.caldetor.livechess.webserver.api;

public class APIException extends Exception {
	private static final long serialVersionUID = 1L;

	public APIException(String message) {
		super(message);
	}
}
