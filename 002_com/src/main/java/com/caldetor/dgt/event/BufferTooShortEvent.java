/*
 * Reports a message header that arrived without enough following bytes. It keeps the header byte,
 * the expected length and the number of bytes actually seen, and it writes nothing when
 * serialized.
 */
package com.caldetor.dgt.event;

import java.nio.ByteBuffer;
import java.util.Formatter;

public class BufferTooShortEvent extends DGTEvent {

	private int head;
	private int expect;
	private int size;
	
	public BufferTooShortEvent(int head, int expect, int size) {
		super();
		this.head = head;
		this.expect = expect;
		this.size = size;
	}

	@Override
	public String toString() {
		return new Formatter().format("Buffer too short. Found 0x%02X, expect %d, got %d", head, expect, size).toString();
	}

	@Override
	public DGTEventType getDGTEventType() {
		return DGTEventType.ILLEGAL;
	}
	
	/**
	 * Returns the bytes seen, not the expected length: a lone field-change header gives 1.
	 */
	@Override
	public int size() {
		return size;
	}

	@Override
	public void put(ByteBuffer buffer) {
		// do nothing
	}

}
