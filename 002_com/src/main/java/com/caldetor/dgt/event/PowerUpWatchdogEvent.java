/*
 * A power-up seen with a 0x7C byte right after it. It still reports POWERUP, but it writes both
 * bytes and reports a size of two.
 */
package com.caldetor.dgt.event;

import java.nio.ByteBuffer;

public class PowerUpWatchdogEvent extends PowerUpEvent {

	@Override
	public String toString() {
		return "power up";
	}

	@Override
	public DGTEventType getDGTEventType() {
		return DGTEventType.POWERUP;
	}

	@Override
	public final void put(ByteBuffer buffer) {
		buffer.put((byte) 0x6A);
		buffer.put((byte) 0x7C);
	}

	@Override
	public int size() {
		return 2;
	}


}
