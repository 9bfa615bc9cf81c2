/*
 * Windows factory that picks serio-32.dll or serio-64.dll from the JVM data model and finds COM
 * ports by listing every DOS device name through QueryDosDevice. Each matching name becomes a
 * WindowsSerialPort opened through the \\.\ device path, and the whole list goes to detected. The
 * buffer size is kept in a field and doubled whenever the call reports the buffer too small, so
 * later probes start at the grown size.
 */
package com.caldetor.serio;

import com.sun.jna.LastErrorException;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinError;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

class WindowsFactoryImpl extends NativeSerialPortFactory {

    /**
     * matches needs the whole name to fit, so COM3 is accepted but COM3X is not.
     */
    private Pattern namePattern = Pattern.compile("COM\\d+");
    private String library;
    private int size = 65536;

    public WindowsFactoryImpl() {
        String arch = System.getProperty("sun.arch.data.model");
        if (arch.contains("64")) {
            arch = "64";
        } else {
            arch = "32";
        }
        library = new StringBuilder(12).append("serio-").append(arch).append(".dll").toString();
    }

    @Override
    public void probe() {
        List<SerialPort> ports = new LinkedList<SerialPort>();
        while (true) {
            char[] buffer = new char[size];
            try {
                int res = Kernel32.INSTANCE.QueryDosDevice(null, buffer, buffer.length);
                // The result is a run of NUL-terminated names, and each step skips one name plus
                // its terminator: for "COM1\0COM2\0", i goes 0, 5, 10.
                for (int i = 0; i < res;) {
                    String name = string(buffer, i, res);
                    if (namePattern.matcher(name).matches()) {
                        ports.add(
                                new WindowsSerialPort(name, new StringBuilder(4 + name.length())
                                        .append("\\\\.\\").append(name).toString()));
                    }
                    i += name.length() + 1;
                }
                detected(ports);
                return;
            } catch (LastErrorException ex) {
                // 122: buffer too small, retry with a larger one
                if (ex.getErrorCode() == WinError.ERROR_INSUFFICIENT_BUFFER) {
                    size *= 2;
                } else {
                    throw ex;
                }
            }
        }
    }

    /**
     * Returns the text from s up to the next NUL or up to e, whichever comes first.
     */
    private String string(char[] buffer, int s, int e) {
        int i = s;
        while (i < e && buffer[i] != 0)
            i++;
        return new String(buffer, s, i - s);
    }

    @Override
    public String library() {
        return library;
    }
}
