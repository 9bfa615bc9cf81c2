/*
 * Signals a field-change message whose square byte was above 63. It covers both bytes that were
 * read but writes nothing back.
 */
package com.caldetor.dgt.event;

import java.nio.ByteBuffer;

public class IllegalFieldChangeEvent extends DGTEvent {

	@Override
	public String toString() {
		return "Illegal Field Change";
	}

	@Override
	public DGTEventType getDGTEventType() {
		return DGTEventType.ERRFIELD;
	}

	@Override
	public void put(ByteBuffer buffer) {
		// Not needed
	}
	
	@Override
	public int size() {
		return 2;
	}

}
