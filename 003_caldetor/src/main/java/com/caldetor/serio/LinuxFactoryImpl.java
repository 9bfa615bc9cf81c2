/*
 * Linux serial port factory: it builds the native library name from the CPU family and the JVM
 * data model, and accepts /dev entries named ttyACM, ttyUSB or ttyS followed by digits, if they
 * exist.
 */
package com.caldetor.serio;

import java.io.File;
import java.util.regex.Pattern;

class LinuxFactoryImpl extends PosixFactoryImpl {

    private static final Pattern DEFAULT = Pattern.compile("^tty(ACM\\d+|USB\\d+|S\\d+)");

    private static String libraryName(String cpu) {
        String arch = System.getProperty("sun.arch.data.model");
        // A data model containing "64" gives 64 and anything else gives 32, so cpu "arm" on a
        // 64-bit JVM yields libserio-arm-64.so.
        if (arch.contains("64")) {
            arch = "64";
        } else {
            arch = "32";
        }
        return new StringBuilder(13).append("libserio-").append(cpu).append("-").append(arch)
                .append(".so").toString();
    }

    public LinuxFactoryImpl(String cpu) {
        super(libraryName(cpu));
    }

    @Override
    protected boolean isPortDevice(String name) {
        if (DEFAULT.matcher(name).matches()) {
            File tty = new File(new StringBuilder(5 + name.length()).append("/dev/").append(name)
                    .toString());
            return tty.exists();
        } else {
            return false;
        }
    }
}
