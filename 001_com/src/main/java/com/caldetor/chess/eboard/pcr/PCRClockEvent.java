/*
 * Reconstruction event for a clock reading; its offset is always 0 and it exposes the wrapped
 * clock directly.
 */
package com.caldetor.chess.eboard.pcr;

import com.caldetor.chess.eboard.FlipableBoard;
import com.caldetor.chess.eboard.event.ClockEvent;
import com.caldetor.chess.eboard.event.EBoardEvent;
import com.caldetor.dgt.ChessClock;

public class PCRClockEvent extends PCREvent {

	public PCRClockEvent(EBoardEvent event, long timestamp, int frameId,
			FlipableBoard board) {
		super(event, timestamp, frameId, 0, board);
	}
	
	@Override
	public ClockEvent getEvent() {
		return (ClockEvent) super.getEvent();
	}
	
	public ChessClock getClock() {
		return getEvent().getClock();
	}

}
