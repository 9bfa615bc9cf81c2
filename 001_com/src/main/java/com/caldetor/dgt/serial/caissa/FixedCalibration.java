/*
 * Freezes another ClockCalibration: drift and sync are read once in the constructor, so later
 * changes to the source are not seen.
 */
package com.caldetor.dgt.serial.caissa;

import java.util.Date;

public class FixedCalibration implements ClockCalibration {

	private long drift;
	private long sync;
	
	public FixedCalibration(ClockCalibration calibration) {
		drift = calibration.drift();
		sync = calibration.sync();
	}
	
	@Override
	public long drift() {
		return drift;
	}
	
	@Override
	public long sync() {
		return sync;
	}

	@Override
	public String toString() {
		return String.format("sync=%s, drift=%d", new Date(sync), drift);
	}

}
