package com.caldetor.livechess.network.cloud;

public class CloudTime {

	private boolean hasDrift;
	private long drift;
	
	public CloudTime() {
		
	}

	/**
	 * @return difference between cloud time and local time in millis
	 */
	public long drift() {
		return drift;
	}
	
	public void adjust(long cloudTime) {
		long delta = cloudTime - System.currentTimeMillis();
		if (hasDrift) {
			// Keep the smallest delta observed.
			drift = Math.min(drift, delta);
		} else {
			drift = delta;
			hasDrift = true;
		}
	}
}
