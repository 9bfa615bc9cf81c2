/*
 * Holds one side's clock reading in seconds. It writes the reading back as the same three-byte
 * clock message that getDGTEvent parses.
 */
package com.caldetor.dgt.event;

import com.caldetor.dgt.DGTTime;

import java.nio.ByteBuffer;

public class TimeChangeEvent extends DGTEvent {

	private boolean left;
	private DGTTime time;

	public TimeChangeEvent(boolean left, int seconds) {
		super();
		this.left = left;
		this.time = new DGTTime(seconds, false, false);
	}

	public final void put(ByteBuffer buffer) {
		// Splits the seconds into hours, minutes and seconds, with minutes and seconds in BCD:
		// left 8130 s writes 0x72, 0x15, 0x30.
		int t = time.getSeconds();
		int s = t % 60;
		int m = (t / 60) % 60;
		int h = t / 3600;
		int l = left ? 0x10 : 0x00;
		
		// 0x60 is the clock header base; the left flag and the hours fill bit 4 and the low
		// nibble.
		buffer.put((byte) (0x60 | l | h));
		// bcd
		buffer.put((byte) (((m / 10) << 4) | (m % 10)));
		buffer.put((byte) (((s / 10) << 4) | (s % 10)));
	}
	
	public boolean left() {
		return left;
	}

	public DGTTime time() {
		return time;
	}

	@Override
	public String toString() {
		return (left ? "left " : "right ") + time.toString();
	}

	@Override
	public int size() {
		return 3;
	}

	@Override
	public DGTEventType getDGTEventType() {
		return DGTEventType.TIMECHANGE;
	}

}
