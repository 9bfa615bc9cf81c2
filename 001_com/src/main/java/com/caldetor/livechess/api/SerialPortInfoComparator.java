package com.caldetor.livechess.api;

import com.caldetor.livechess.api.model.SerialPortInfo;

import java.util.Comparator;

/**
 * The natural order of serial ports: by name, then by device.
 */
public final class SerialPortInfoComparator implements Comparator<SerialPortInfo> {

    public static final SerialPortInfoComparator DEFAULT = new SerialPortInfoComparator();

    @Override
    public int compare(SerialPortInfo a, SerialPortInfo b) {
        return a.compareTo(b);
    }
}
