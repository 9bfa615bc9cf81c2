/*
 * A start event with no payload, written as the single byte 0x7B, which getDGTEvent decodes back.
 */
package com.caldetor.dgt.event;

import java.nio.ByteBuffer;

public class StartEvent extends DGTEvent {

	@Override
	public String toString() {
		return "start";
	}

	@Override
	public DGTEventType getDGTEventType() {
		return DGTEventType.START;
	}

	@Override
	public final void put(ByteBuffer buffer) {
		buffer.put((byte) 0x7B);
	}

}
