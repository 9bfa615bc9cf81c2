/*
 * Pairs an opcode with a display label; the opcode supplies the size, and toString returns the
 * label verbatim.
 */
package com.caldetor.chess.eboard.event;

import com.caldetor.dgt.opcode.OpCode;

@SuppressWarnings("deprecation")
public class OpCodeEvent implements EBoardEvent {

	private OpCode value;
	private String text;

	public OpCodeEvent(OpCode opcode, String text) {
		this.value = opcode;
		this.text  = text;
	}

	@Override
	public int size() {
		return value.size();
	}

	@Override
	public String toString() {
		return text;
	}

}
