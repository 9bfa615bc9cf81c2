/*
 * Checked exception for PCR bytes that cannot be read or do not decode into a valid record,
 * optionally wrapping the cause.
 */
package com.caldetor.dgt.pcr;

public class PCRException extends Exception {

	private static final long serialVersionUID = 1L;

	public PCRException(String message) {
		super(message);
	}

	public PCRException(String message, Exception e) {
		super(message, e);
	}

}
