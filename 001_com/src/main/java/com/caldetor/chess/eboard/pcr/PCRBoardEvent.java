/*
 * Board event in the reconstruction sequence whose effective time can be overridden after
 * construction; visiting it dispatches to the visitor's board method.
 */
package com.caldetor.chess.eboard.pcr;

import com.caldetor.chess.eboard.FlipableBoard;
import com.caldetor.chess.eboard.event.EBoardEvent;
import com.caldetor.dgt.reconstruction.PCREventVisitor;

public class PCRBoardEvent extends PCREvent {
	

	/**
	 * Null until setEffectiveTimestamp is called; while it is null, getEffectiveTimestamp falls
	 * back to the recorded timestamp.
	 */
	private Long effectiveTimestamp;

	public PCRBoardEvent(EBoardEvent event, long timestamp, int frameId,
			int offset, FlipableBoard board) {
		super(event, timestamp, frameId, offset, board);
	}
	
	@Override
	public void reconstruct(PCREventVisitor reconstruction) {
		reconstruction.board(this);
	}

	@Override
	public long getEffectiveTimestamp() {
		if (effectiveTimestamp == null) {
			return super.getEffectiveTimestamp();
		}
		return effectiveTimestamp;
	}

	public void setEffectiveTimestamp(long effectiveTimestamp) {
		this.effectiveTimestamp = effectiveTimestamp;
	}

}
