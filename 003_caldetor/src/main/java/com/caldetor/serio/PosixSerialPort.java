package com.caldetor.serio;

import java.io.IOException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Implementation of serial port for Posix. Open and close take the write lock; setup, read and
 * write share the read lock.
 */
public class PosixSerialPort extends SerialPort {
    /**
     * Fair lock. Open and close take the write side, so no read, write or setup uses the handle
     * while it is being replaced.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock(true);
    private volatile long handle;
    private volatile boolean isopen;
    private String port;

    PosixSerialPort(String name, String port) {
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
        try {
            lock.writeLock().lock();
            // Opening an open port keeps its handle and only reapplies the settings.
            if (!isopen) {
                handle = NativeSerialPort.nativeOpen(port);
                isopen = true;
            }
            // open always clears the async flag before applying the stored settings.
            setAsync(false);
            NativeSerialPort.nativeSetup(handle, speed, size, stop, parity, timeout, rts, dtr);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Any attempt to close an already closed or terminated port has no effect.
     * 
     * @throws IOException
     */
    @Override
    public void close() throws IOException {
        try {
            lock.writeLock().lock();
            if (isopen) {
                try {
                    NativeSerialPort.nativeClose(handle);
                } finally {
                    isopen = false;
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Set serial port characteristics.
     */
    @Override
    protected void setup() throws IOException {
        try {
            lock.readLock().lock();
            // Setup on a closed port throws instead of passing a stale handle to native code.
            checkOpen();
            NativeSerialPort.nativeSetup(handle, speed, size, stop, parity, timeout, rts, dtr);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Return the next character from the device.
     * 
     * @see java.io.InputStream#read()
     */
    @Override
    public int read() throws IOException {
        try {
            lock.readLock().lock();
            checkOpen();
            int retv = NativeSerialPort.nativeRead(handle);
            // -2 is the native error code. -1 (no character) passes through to the caller.
            if (retv == -2) {
                throw new IOException("Failure to read from serial port ");
            }
            return retv;
        } finally {
            lock.readLock().unlock();
        }

    }

    /**
     * Write a single word to the serial port.
     * 
     * @see java.io.OutputStream#write(int)
     */
    @Override
    public int write(int data) throws IOException {
        try {
            lock.readLock().lock();
            checkOpen();
            int retv = NativeSerialPort.nativeWrite(handle, data);
            // Any result other than 1 means the byte was not sent. This port makes no retry,
            // unlike the Windows port.
            if (retv != 1) {
                throw new IOException("Failure to write to serial port ");
            }
            return 1;
        } finally {
            lock.readLock().unlock();
        }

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
