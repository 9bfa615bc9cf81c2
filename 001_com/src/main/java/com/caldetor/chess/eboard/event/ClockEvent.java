/*
 * Wraps a ChessClock reading whose size is that of a BWTIME frame; toString reports a null or
 * illegal clock with fixed text before falling back to the clock's own text.
 */
package com.caldetor.chess.eboard.event;

import com.caldetor.dgt.ChessClock;
import com.caldetor.dgt.frame.FrameType;

public class ClockEvent implements EBoardEvent {

	private ChessClock clock;

	public ClockEvent(ChessClock clock) {
		this.clock = clock;
	}

	public ChessClock getClock() {
		return clock;
	}

	@Override
	public int size() {
		return FrameType.BWTIME.size();
	}

	@Override
	public String toString() {
		if (clock == null) {
			return "no clock";
		}
		if (clock.isIllegal()) {
			return "bad clock value";
		}
		return clock.toString();
	}
}
