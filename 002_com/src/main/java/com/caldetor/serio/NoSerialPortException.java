/*
 * IOException subtype that only passes its message to the superclass.
 */
package com.caldetor.serio;

import java.io.IOException;

public class NoSerialPortException extends IOException {
	private static final long serialVersionUID = 1L;

	public NoSerialPortException(String message) {
		super(message);
	}
}
