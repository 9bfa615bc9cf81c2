/*
 * Stands for a header byte that matches no known code. It keeps that byte for its message, writes
 * nothing when serialized and counts as one byte.
 */
package com.caldetor.dgt.event;

import java.nio.ByteBuffer;
import java.util.Formatter;

public class IllegalEvent extends DGTEvent {

	private int head;
	
	public IllegalEvent(int head) {
		super();
		this.head = head;
	}

	@Override
	public String toString() {
		return new Formatter().format("Illegal event 0x%02X", head).toString();
	}

	@Override
	public DGTEventType getDGTEventType() {
		return DGTEventType.ILLEGAL;
	}

	@Override
	public void put(ByteBuffer buffer) {
		// nothing to be done here
	}

}
