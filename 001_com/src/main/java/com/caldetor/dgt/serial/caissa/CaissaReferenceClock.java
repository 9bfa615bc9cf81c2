package com.caldetor.dgt.serial.caissa;

import com.caldetor.dgt.ReferenceClock;

/**
 * Drift and last correction come from a live calibration, so they change whenever it resyncs. A
 * clone fixes them.
 */
public class CaissaReferenceClock extends ReferenceClock {
    private long timestamp; // System.currentTimeMillis() when the clock was created, unless given
    private ClockCalibration calibration;

    public CaissaReferenceClock(ClockCalibration calibration) {
        this.calibration = calibration;
        this.timestamp = System.currentTimeMillis();
    }

    public CaissaReferenceClock(ClockCalibration calibration, long timestamp) {
        this.calibration = calibration;
        this.timestamp = timestamp;
    }

    @Override
    public long getDrift() {
        return calibration.drift();
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public long getLastCorrectionTimestamp() {
        return calibration.sync();
    }

    /** Clones with a fixed copy of the current calibration. */
    @Override
    public CaissaReferenceClock clone() {
        // super.clone copies the timestamp. The calibration is replaced by a fixed snapshot so
        // later syncs cannot change the copy.
        CaissaReferenceClock retv = (CaissaReferenceClock) super.clone();
        retv.calibration = new FixedCalibration(calibration);
        // don't bind calibration to clock!
        return retv;
    }
}
