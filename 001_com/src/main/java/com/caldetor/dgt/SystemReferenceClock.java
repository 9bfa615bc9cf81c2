/*
 * Reference clock with zero drift whose timestamp is fixed at construction, either the current
 * system time or a given value. Its last correction time equals that timestamp.
 */
package com.caldetor.dgt;

public class SystemReferenceClock extends ReferenceClock {

	private long timestamp;
	
	public SystemReferenceClock() {
		timestamp = System.currentTimeMillis();
	}
	
	public SystemReferenceClock(long timestamp) {
		this.timestamp = timestamp;
	}
	
	@Override
	public long getDrift() {
		return 0;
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
	public SystemReferenceClock clone() {
		return (SystemReferenceClock)super.clone();
	}
	
}
