/*
 * A four-rows event with no payload. It is written as the single byte 0x6C, which getDGTEvent
 * decodes back to this class.
 */
package com.caldetor.dgt.event;

import java.nio.ByteBuffer;

public class FourRowsEvent extends DGTEvent {

	@Override
	public String toString() {
		return "four rows";
	}

	@Override
	public DGTEventType getDGTEventType() {
		return DGTEventType.FOURROWS;
	}

	@Override
	public final void put(ByteBuffer buffer) {
		buffer.put((byte) 0x6C);
	}

}
