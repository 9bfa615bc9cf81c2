/*
 * Drift and last sync time, which CaissaReferenceClock reports for its frames.
 */
package com.caldetor.dgt.serial.caissa;

public interface ClockCalibration {
    long drift();
    long sync();
}
