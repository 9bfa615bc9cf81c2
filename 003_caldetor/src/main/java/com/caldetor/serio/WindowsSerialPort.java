package com.caldetor.serio;

import java.io.IOException;

/**
 * Serial port for Windows. Reads and writes are guarded by separate locks; open, close and setup
 * hold both.
 */
public class WindowsSerialPort extends SerialPort {
    /**
     * Separate monitors let a read and a write run at the same time. Open, close and setup always
     * take read then write, in that order, so they cannot deadlock with one another.
     */
    private Object read = new Object();
    private Object write = new Object();
    private volatile long handle;
    private volatile boolean isopen;
    private String port;

    WindowsSerialPort(String name, String port) {
        super(name);
        this.port = port;
    }

    /**
     * Open serial port and apply the current settings.
     * 
     * @throws IOException
     */
    @Override
    public void open() throws SerialPortUnavailable, IOException {
        synchronized (read) {
            synchronized (write) {
                if (!isopen) {
                    handle = NativeSerialPort.nativeOpen(port);
                    // Opening an open port keeps its handle and only reapplies the settings.
                    isopen = true;
                }
                setAsync(false);
                NativeSerialPort.nativeSetup(handle, speed, size, stop, parity, timeout, rts, dtr);
            }
        }
    }

    /**
     * Any attempt to close an already closed or terminated port has no effect.
     * 
     * @throws IOException
     */
    @Override
    public void close() throws IOException {
        synchronized (read) {
            synchronized (write) {
                if (isopen) {
                    try {
                        System.out.println("CLOSING");
                        NativeSerialPort.nativeClose(handle);
                    } finally {
                        // The port is marked closed even if the native close fails, so a repeat
                        // close does nothing.
                        isopen = false;
                    }
                }
            }
        }
    }

    /**
     * Set serial port characteristics.
     */
    @Override
    protected void setup() throws IOException {
        synchronized (read) {
            synchronized (write) {
                checkOpen();
                NativeSerialPort.nativeSetup(handle, speed, size, stop, parity, timeout, rts, dtr);
            }
        }
    }

    /**
     * Return the next character from the device.
     * 
     * @see java.io.InputStream#read()
     */
    @Override
    public int read() throws IOException {
        synchronized (read) {
            checkOpen();
            // The native result is returned unchanged: -1 for no character, -2 for an error.
            return NativeSerialPort.nativeRead(handle);
        }
    }

    /**
     * Write a single word to the serial port, retrying up to 10 times.
     * 
     * @see java.io.OutputStream#write(int)
     */
    @Override
    public synchronized int write(int data) throws IOException {
        // Ten attempts at most. checkOpen runs each time, so a port closed mid-retry fails with
        // "Port closed".
        for (int n = 10; n-- > 0;) {
            synchronized (write) {
                checkOpen();
                int retv = NativeSerialPort.nativeWrite(handle, data);
                if (retv == 1)
                    return 1;
            }
        }
        throw new IOException("Failure to write to serial port ");
    }

    @Override
    protected void finalize() {
        try {
            close();
        } catch (IOException e) {
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }

    private void checkOpen() throws IOException {
        if (!isOpen()) {
            throw new IOException("Port closed");
        }
    }

    @Override
    public boolean isOpen() {
        return isopen;
    }
}
