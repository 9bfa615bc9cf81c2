/*
 * Checked IOException subclass carrying only a message, thrown when a committed file replacement
 * fails.
 */
package com.caldetor.util.io;

import java.io.IOException;

public class TransactionFailedException extends IOException {
	
	private static final long serialVersionUID = 1L;

	public TransactionFailedException(String message){
		super(message);
	}
	
}
