/*
 * An empty-board event with no payload. It is written as the single byte 0x6D, which getDGTEvent
 * maps back to this class.
 */
package com.caldetor.dgt.event;

import java.nio.ByteBuffer;

public class EmptyBoardEvent extends DGTEvent {

	@Override
	public String toString() {
		return "empty";
	}

	@Override
	public DGTEventType getDGTEventType() {
		return DGTEventType.EMPTY;
	}

	@Override
	public final void put(ByteBuffer buffer) {
		buffer.put((byte) 0x6D);
	}
}
