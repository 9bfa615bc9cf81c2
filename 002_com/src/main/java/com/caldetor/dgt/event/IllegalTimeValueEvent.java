/*
 * Signals a clock message whose minute or second byte was not valid BCD. It covers all three bytes
 * but writes nothing back.
 */
package com.caldetor.dgt.event;

import java.nio.ByteBuffer;

public class IllegalTimeValueEvent extends DGTEvent {

	@Override
	public String toString() {
		return "Illegal Time value";
	}

	@Override
	public DGTEventType getDGTEventType() {
		return DGTEventType.ERRTIME;
	}

	@Override
	public void put(ByteBuffer buffer) {
		// Not needed
	}
	
	@Override
	public int size() {
		return 3;
	}

}
