/*
 * Clock change whose value could not be used, sized like TIMECHANGE and printed as fixed text.
 */
package com.caldetor.chess.eboard.event;

import com.caldetor.dgt.opcode.OpCode;

public class IllegalClockActionEvent implements EBoardEvent {

	@Override
	public int size() {
		return OpCode.TIMECHANGE.size();
	}

	@Override
	public String toString() {

		return "Bad clock value";
	}
}
