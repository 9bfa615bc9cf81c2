/*
 * Reference clock fixed at construction with a drift of -500, which makes ChessClock's live
 * remaining time 500 ms longer than elapsed time alone gives. SOURCE builds a fresh one at the
 * current time on each now().
 */
package com.caldetor.dgt;

public class WiredReferenceClock extends ReferenceClock {

	public static final ReferenceClockSource SOURCE = () -> new WiredReferenceClock();
	
	private long timestamp;
	
	public WiredReferenceClock() {
		this.timestamp = System.currentTimeMillis();
	}
	
	public WiredReferenceClock(long timestamp) {
		this.timestamp = timestamp;
	}
	
	@Override
	public long getDrift() {
		return -500;
	}
	
	@Override
	public long getTimestamp() {
		return timestamp;
	}
	
	@Override
	public long getLastCorrectionTimestamp() {
		return timestamp;
	}
	
	@Override
	public WiredReferenceClock clone() {
		return (WiredReferenceClock)super.clone();
	}
}
