/*
 * Turns a module's uptime in seconds into an estimate of when it started (epoch) and tracks how
 * far that estimate moves. Each sync records the current time, and only a lower new estimate
 * replaces epoch and sets drift to epoch minus the first estimate, at most -1500. For example, a
 * first estimate of 100000 followed by 99200 gives drift -1500, while 97000 gives -3000.
 */
package com.caldetor.dgt.serial.caissa;

import java.util.Date;

public class DefaultClockCalibration implements ClockCalibration, Cloneable {
    private long start;
    private long epoch;
    private long sync;
    private long drift;

    public DefaultClockCalibration(short uptime) {
        this.start = this.epoch = (this.sync = System.currentTimeMillis())-(uptime*1000L);
    }

    public void sync(short uptime) {
        long epoch = (this.sync = System.currentTimeMillis())-(uptime*1000);
        if (epoch < this.epoch) {
            this.epoch = epoch;
            this.drift = Math.min(-1500, epoch-this.start);
        }
    }

    @Override
    public long drift() {
        return this.drift;
    }

    protected DefaultClockCalibration clone() {
        try {
            return (DefaultClockCalibration) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public long sync() {
        return this.sync;
    }

    public String toString() {
        return String.format("epoch=%s, drift=%d", new Date(epoch), drift);
    }
}
