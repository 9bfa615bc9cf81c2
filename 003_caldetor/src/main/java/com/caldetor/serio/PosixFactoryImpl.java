/*
 * Shared base for the Linux and macOS factories: it holds the library name and scans /dev. The
 * subclass's isPortDevice decides which entries are serial ports, and each match becomes a
 * PosixSerialPort passed to detected.
 */
package com.caldetor.serio;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

abstract class PosixFactoryImpl extends NativeSerialPortFactory {

    private String library;

    protected PosixFactoryImpl(String library) {
        this.library = library;
    }

    @Override
    protected String library() {
        return library;
    }

    @Override
    protected void probe() {
        List<SerialPort> ports = new LinkedList<SerialPort>();
        String[] files = new File("/dev").list();
        // list returns null when /dev cannot be read; the empty list still goes to detected, which
        // then removes every known port.
        if (files != null) {
            for (String name : files) {
                if (isPortDevice(name)) {
                    SerialPort port = new PosixSerialPort(name, new StringBuilder(5 + name.length())
                            .append("/dev/").append(name).toString());
                    ports.add(port);
                }
            }
        }
        detected(ports);
    }

    protected abstract boolean isPortDevice(String name);
}
