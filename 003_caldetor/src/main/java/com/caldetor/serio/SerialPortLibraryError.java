/*
 * Unchecked Error for a native serial library that cannot be found, loaded or version-checked, or
 * for an unsupported platform.
 */
package com.caldetor.serio;

public class SerialPortLibraryError extends Error {

    private static final long serialVersionUID = 1L;

    public SerialPortLibraryError(String message, Throwable t) {
        super(message, t);
    }

    public SerialPortLibraryError(String message) {
        super(message);
    }
}
