/*
 * An end event with no payload, written as the single byte 0x6B that getDGTEvent maps back here.
 */
package com.caldetor.dgt.event;

import java.nio.ByteBuffer;

public class EndEvent extends DGTEvent {

	@Override
	public String toString() {
		return "end";
	}

	@Override
	public DGTEventType getDGTEventType() {
		return DGTEventType.END;
	}

	@Override
	public final void put(ByteBuffer buffer) {
		buffer.put((byte) 0x6B);
	}

}
