/*
 * Timestamp and drift source that ChessClock times measure elapsed time against; subtract returns
 * the millisecond difference of two timestamps.
 */
package com.caldetor.dgt;

public abstract class ReferenceClock implements Cloneable {
	
	public abstract long getTimestamp();
	public abstract long getDrift();
	public abstract long getLastCorrectionTimestamp();

	@Override
	public ReferenceClock clone() {
		try {
			return (ReferenceClock)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
	
	public long subtract(ReferenceClock referenceClock) {
		return getTimestamp() - referenceClock.getTimestamp();
	}
}
