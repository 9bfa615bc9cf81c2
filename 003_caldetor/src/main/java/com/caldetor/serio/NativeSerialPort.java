package com.caldetor.serio;

import java.io.IOException;

public class NativeSerialPort {
    /**
     * Loads the library from an absolute path. Any build whose nativeVersion() is not 6 is
     * rejected, so the native methods below are never called on an unchecked library.
     */
    static void loadLibrary(String file) {
        try {
            System.load(file);
        } catch (UnsatisfiedLinkError ex) {
            // A missing or unloadable file is rethrown as SerialPortLibraryError, with the link
            // error kept as cause.
            throw new SerialPortLibraryError(String.format("Shared library '%s' not found", file),
                    ex);
        }
        int version = nativeVersion();
        if (version != 6) {
            throw new SerialPortLibraryError(
                    String.format("Version 6 of shared library is required, version %d detected",
                            version));
        }
    }

    /**
     * Get version number. This exists only to check the validity of the library loaded.
     */
    static native int nativeVersion();

    /**
     * Open the port specified. If it does not exist, a SerialPortUnavailable exception is thrown.
     * If other conditions exists that preclude access to the port, an IOException is thrown with
     * any additional details.
     * 
     * @param device Device pointer name
     * @return port handle
     */
    static native long nativeOpen(String device) throws SerialPortUnavailable, IOException;

    /**
     * Close the specified serial port
     * 
     * @param handle Valid handle to an open serial port
     */
    static native void nativeClose(long handle) throws IOException;

    /**
     * Read a single character from the serial port.
     * 
     * @param handle Valid handle to an open serial port
     * @return int, Returns -2 on error, -1 on no character, or the character read
     */
    static native int nativeRead(long handle) throws IOException;

    /**
     * Write a character to a serial port.
     * 
     * @param handle Valid handle to an open serial port
     * @param data Byte to send to the port
     * @return int, 1 when the character was sent
     */
    static native int nativeWrite(long handle, int data) throws IOException;

    /**
     * rts and dtr arrive as 1 or 0, and parity and stop use the SerialPort constants, all taken
     * from the port's fields.
     */
    static native void nativeSetup(long handle, int speed, int nbits, int nstop, int parity,
            int timeout, int rts, int dtr);

}
