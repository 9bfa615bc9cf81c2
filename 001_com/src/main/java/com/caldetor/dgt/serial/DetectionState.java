/*
 * Counts what happened at one bus address while boards are being detected. An address has
 * responded once it has been detected or has replied at least once, and is a duplicate once any
 * duplicate has been recorded. The mutators are package-private, so only code in this package
 * updates the counts.
 */
package com.caldetor.dgt.serial;

public class DetectionState {

    private int address;
    private int ignore;
    private int detect;
    private int reply;
    private int timeout;
    private int duplicate;

    public DetectionState(int address) {
        this.address = address;
    }

    public int getAddress() {
        return address;
    }

    public boolean hasResponded() {
        return detect + reply > 0;
    }

    public boolean isDuplicate() {
        return duplicate > 0;
    }

    void ignore() {
        ignore++;
    }

    void detected() {
        detect++;
    }

    void reply() {
        reply++;
    }

    void timeout() {
        timeout++;
    }

    void duplicate() {
        duplicate++;
    }

}
