/*
 * Marks a 0x7C byte followed by at least two more bytes. The decoder skips those two, so this
 * event covers three bytes and writes nothing.
 */
package com.caldetor.dgt.event;

import java.nio.ByteBuffer;

public class OverflowEvent extends DGTEvent {

	@Override
	public String toString() {
		return "Overflow";
	}

	@Override
	public DGTEventType getDGTEventType() {
		return DGTEventType.OVERFLOW;
	}

	@Override
	public void put(ByteBuffer buffer) {
	}

	@Override
	public int size() {
		return 3;
	}



}
