/*
 * macOS factory that loads libserio.jnilib and treats tty.usb* or tty.DGT* entries as ports when
 * the matching callout device exists.
 */
package com.caldetor.serio;

import java.io.File;
import java.util.regex.Pattern;

class MacOSFactoryImpl extends PosixFactoryImpl {

    private static Pattern DEFAULT = Pattern.compile("^tty\\.(usb|DGT).*");

    public MacOSFactoryImpl() {
        super("libserio.jnilib");
    }

    @Override
    protected boolean isPortDevice(String name) {
        if (DEFAULT.matcher(name).matches()) {
            // substring(3) drops "tty", so tty.usbserial is checked as /dev/cu.usbserial.
            File cu = new File(new StringBuilder(7 + name.substring(3).length())
                    .append("/dev/cu").append(name.substring(3)).toString());
            return cu.exists();
        } else {
            return false;
        }
    }
}
