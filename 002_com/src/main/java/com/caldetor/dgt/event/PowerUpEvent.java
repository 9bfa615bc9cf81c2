/*
 * A power-up event written as the single byte 0x6A; PowerUpWatchdogEvent extends it.
 */
package com.caldetor.dgt.event;

import java.nio.ByteBuffer;

public class PowerUpEvent extends DGTEvent {

	@Override
	public String toString() {
		return "power up";
	}

	@Override
	public DGTEventType getDGTEventType() {
		return DGTEventType.POWERUP;
	}

	@Override
	public void put(ByteBuffer buffer) {
		buffer.put((byte) 0x6A);
	}

}
