/*
 * A begin-position event that carries a board mode. It is written as one byte: 0x6F for NORMAL or
 * 0x7A for REVERSE. getDGTEvent reads those same bytes back into this class.
 */
package com.caldetor.dgt.event;

import com.caldetor.dgt.DGTMode;

import java.nio.ByteBuffer;

public class BeginPositionEvent extends DGTEvent {
	private DGTMode mode;
	
	public BeginPositionEvent(DGTMode mode) {
		super();
		this.mode = mode;
	}

	/**
	 * @return the mode
	 */
	public DGTMode mode() {
		return mode;
	}
	
	public String toString() {
		return mode.toString() + " board";
	}

	@Override
	public DGTEventType getDGTEventType() {
		return DGTEventType.BEGIN;
	}

	@Override
	public final void put(ByteBuffer buffer) {
		// Any other mode writes no byte, though size() still reports one.
		if(mode == DGTMode.NORMAL) {
			buffer.put((byte) 0x6F);
		} else if(mode == DGTMode.REVERSE) {
			buffer.put((byte) 0x7A);
		}
	}

}
