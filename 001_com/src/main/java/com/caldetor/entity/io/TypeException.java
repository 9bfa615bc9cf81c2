/*
 * An IOException for stream format errors, returned by TypeInput.exception for the caller to
 * throw.
 */
package com.caldetor.entity.io;

import java.io.IOException;

public class TypeException extends IOException {

	private static final long serialVersionUID = 1L;
	
	public TypeException(Throwable cause) {
		super(cause);
	}

	public TypeException(String message) {
		super(message);
	}
}
