/*
 * Reconstruction event for a clock change that keeps the side and the seconds next to the wrapped
 * event and hands itself to the visitor's action method.
 */
package com.caldetor.chess.eboard.pcr;

import com.caldetor.chess.eboard.FlipableBoard;
import com.caldetor.chess.eboard.event.EBoardEvent;
import com.caldetor.dgt.reconstruction.PCREventVisitor;

public class PCRClockActionEvent extends PCREvent {
	
	private boolean white;
	private int seconds;

	public PCRClockActionEvent(EBoardEvent event, long timestamp, int frameId,
			int offset, FlipableBoard board, boolean white, int seconds) {
		super(event, timestamp, frameId, offset, board);
		this.white = white;
		this.seconds = seconds;
	}
	

	@Override
	public void reconstruct(PCREventVisitor reconstruction) {
		reconstruction.action(this);
	}

	public boolean isWhite() {
		return white;
	}

	/**
	 * Autoboxes the stored int, so the result is never null.
	 */
	public Integer getSeconds() {
		return seconds;
	}
}
