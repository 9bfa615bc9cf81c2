/*
 * Declared by the native open; SerialPort.status maps it to INACCESSIBLE.
 */
package com.caldetor.serio;

import java.io.IOException;

public class SerialPortUnavailable extends IOException {
	private static final long serialVersionUID = 1L;

	public SerialPortUnavailable(String message) {
		super(message);
	}
}
