/*
 * Board event holding raw clock state, lever and type codes. Its size is fixed by the
 * NEW_CLOCK_STATE opcode, and toString turns each code into text through NewClockStateOpCode
 * helpers.
 */
package com.caldetor.chess.eboard;

import com.caldetor.chess.eboard.event.EBoardEvent;
import com.caldetor.dgt.opcode.EEMoveOpCode;
import com.caldetor.dgt.opcode.NewClockStateOpCode;

public class ClockStateEvent implements EBoardEvent {
	private int state;
	private int lever;
	private int type;
	
	public ClockStateEvent(int state, int lever, int type) {
		this.state = state;
		this.lever = lever;
		this.type = type;
	}
	
	@Override
	public int size() { 
		return EEMoveOpCode.NEW_CLOCK_STATE.size(); 
	}

	@Override
	public String toString() {
		return "Clock State " + NewClockStateOpCode.state(state) + ", " + NewClockStateOpCode.lever(lever) + " " + NewClockStateOpCode.type(type);
	}
}
