package com.caldetor.serio;

import com.sun.jna.Platform;

import java.io.IOException;
import java.util.Collection;

/**
 * Serial port with platform-neutral settings. The static methods delegate to a single factory
 * chosen when the class loads.
 */
public abstract class SerialPort {
    private static final SerialPortFactory factory;

    /**
     * Stop-bit and parity values are passed unchanged to the native setup call.
     */
    public static final int ONE_STOP = 1;
    public static final int TWO_STOP = 2;
    public static final int EVEN_PARITY = 2;
    public static final int ODD_PARITY = 1;
    public static final int NO_PARITY = 0;

    private String name;

    /**
     * Return list of serial ports present.
     * 
     * @return unmodifiable collection of ports
     */
    public static final Collection<SerialPort> list() {
        return factory.listPorts();
    }

    /**
     * Look a serial port by name. Useful for openning a known serial port in an application. If the
     * port is not known, then null is returned.
     * 
     * @param name Name of port
     * @return object for port or null if not found
     */
    public static final SerialPort find(String name) {
        return factory.findPort(name);
    }

    public static final void addSerialPortListener(SerialPortListener listener) {
        factory.addSerialPortListener(listener);
    }

    public static final void removeSerialPortListener(SerialPortListener listener) {
        factory.removeSerialPortListener(listener);
    }

    static {
        // Chosen once per JVM. Linux needs ARM or Intel, and any other platform makes class
        // loading fail with SerialPortLibraryError.
        SerialPortFactory found = null;
        if (Platform.isWindows()) {
            found = new WindowsFactoryImpl();
        } else if (Platform.isLinux()) {
            if (Platform.isARM()) {
                found = new LinuxFactoryImpl("arm");
            } else if (Platform.isIntel()) {
                found = new LinuxFactoryImpl("intel");
            }
        } else if (Platform.isMac()) {
            found = new MacOSFactoryImpl();
        }
        if (found == null) {
            throw new SerialPortLibraryError(String.format("Unsupported platform"));
        }
        factory = found;
    }

    /**
     * Defaults used when open() runs before any setup(): 9600 baud, 8 data bits, no parity, one
     * stop bit, timeout 1, RTS and DTR on.
     */
    protected int speed = 9600;
    protected int size = 8;
    protected int parity = NO_PARITY;
    protected int stop = ONE_STOP;
    protected int timeout = 1;
    protected int rts = 1;
    protected int dtr = 1;
    protected boolean async = false;

    protected SerialPort(String name) {
        this.name = name;
    }

    /**
     * The values are stored before being applied. On a closed port the subclass setup() throws,
     * but the values are kept and applied by the next open().
     */
    public final void setup(int speed, int size, int stop, int parity, int timeout, boolean rts,
            boolean dtr) throws IOException {
        this.speed = speed;
        this.size = size;
        this.stop = stop;
        this.parity = parity;
        this.timeout = timeout;
        // The native side takes flags as ints, so true becomes 1 and false becomes 0.
        this.rts = rts ? 1 : 0;
        this.dtr = dtr ? 1 : 0;
        setup();
    }

    /**
     * Name of serial port (or similar device).
     * 
     * @return port name
     */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Determine if this is an async port.
     * 
     * @return true for async port
     */
    public boolean isAsync() {
        return async;
    }

    /**
     * Mark the port (not) as async
     */
    public void setAsync(boolean async) {
        this.async = async;
    }

    protected abstract void setup() throws IOException;

    /**
     * Open the port specified. If it does not exist, a SerialPortUnavailable exception is thrown.
     * 
     * @exception SerialPortUnavailable Thrown if the specified serial port does not exist.
     * @exception IOException Thrown if other issues are present preventing openning of the port.
     */
    public abstract void open() throws SerialPortUnavailable, IOException;

    /**
     * Close the port. It is safe to close the port multiple times.
     */
    public abstract void close() throws IOException;

    /**
     * Determine if port is still open.
     * 
     * @return true if port is open
     */
    public abstract boolean isOpen();

    /**
     * Read a single byte from the serial port.
     * 
     * @return -1 when no characters present, or integer value of waiting byte
     * @throws IOException
     */
    public abstract int read() throws IOException;

    /**
     * Write a single byte of data to the serial port.
     * 
     * @param data Data to write to serial port
     * @return number of bytes written
     * @throws IOException
     */
    public abstract int write(int data) throws IOException;

}
