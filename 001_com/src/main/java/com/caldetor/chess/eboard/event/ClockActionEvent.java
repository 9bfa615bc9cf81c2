/*
 * Records a clock change for one side as a number of seconds; its size is the TIMECHANGE opcode
 * size, and it prints as "white" or "black" followed by the formatted time.
 */
package com.caldetor.chess.eboard.event;

import com.caldetor.dgt.ChessClock;
import com.caldetor.dgt.opcode.OpCode;

public class ClockActionEvent implements EBoardEvent {

	private boolean white;
	private int seconds;


	public ClockActionEvent(boolean white, int seconds) {
		this.white = white;
		this.seconds = seconds;
	}

	@Override
	public int size() {
		return OpCode.TIMECHANGE.size();
	}


	@Override
	public String toString() {

		return String.format("%s %s",
				white ? "white" : "black",
				ChessClock.toString(seconds, '.'));
	}


}
