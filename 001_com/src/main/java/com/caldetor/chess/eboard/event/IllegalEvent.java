package com.caldetor.chess.eboard.event;

import com.caldetor.dgt.opcode.OpCode;

/**
 * Holds an unrecognised opcode byte; it takes the size of an illegal opcode.
 */
public class IllegalEvent implements EBoardEvent {

	private int value;

	public IllegalEvent(int value) {
		this.value = value;
	}

	@Override
	public int size() {
		return OpCode.ILLEGAL.size();
	}

	@Override
	public String toString() {
		return String.format("Illegal event 0x%02X", value);
	}
}
