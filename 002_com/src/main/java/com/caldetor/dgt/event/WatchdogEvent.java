/*
 * A watchdog event written as the single byte 0x7C; the decoder reads that byte back this way only
 * when fewer than two bytes follow.
 */
package com.caldetor.dgt.event;

import java.nio.ByteBuffer;

public class WatchdogEvent extends DGTEvent {

	@Override
	public String toString() {
		return "watchdog";
	}

	@Override
	public DGTEventType getDGTEventType() {
		return DGTEventType.WATCHDOG;
	}

	@Override
	public final void put(ByteBuffer buffer) {
		buffer.put((byte) 0x7C);
	}

}
