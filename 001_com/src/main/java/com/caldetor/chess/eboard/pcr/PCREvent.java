/*
 * Places a board event at a point in a recording, identified by frame number and offset within the
 * frame, together with the board state and timestamp. Identity, ordering and isBefore use only
 * frameId and offset, so two events at the same position are equal whatever they wrap. Subclasses
 * override reconstruct to hand themselves to a specific visitor method.
 */
package com.caldetor.chess.eboard.pcr;

import be.priratix.Square;

import com.caldetor.chess.eboard.FlipableBoard;
import com.caldetor.chess.eboard.event.EBoardEvent;
import com.caldetor.dgt.reconstruction.BoardReference;
import com.caldetor.dgt.reconstruction.PCREventVisitor;

public class PCREvent implements BoardReference, Comparable<PCREvent> {

	private EBoardEvent event;
	private long timestamp;
	private int frameId;
	private int offset;

	private FlipableBoard board;

	public PCREvent(EBoardEvent event, long timestamp, int frameId, int offset,
			FlipableBoard board) {
		this.event = event;
		this.timestamp = timestamp;
		this.frameId = frameId;
		this.offset = offset;

		this.board = board;
	}

	@Override
	public long getEffectiveTimestamp() {
		return timestamp;
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}

	public int getFrameId() {
		return frameId;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * Base events do nothing when visited.
	 */
	public void reconstruct(PCREventVisitor reconstruction) {
	}

	public Square getSquare() {
		return event.getSquare();
	}
	
	@Override
	public String toString() {
		return event.toString();
	}

	public EBoardEvent getEvent() {
		return event;
	}

	@Override
	public FlipableBoard getBoard() {
		return board;
	}

	@Override
	public int hashCode() {
		return frameId ^ offset << 32;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof PCREvent) {
			PCREvent that = (PCREvent) obj;
			return that.frameId == this.frameId && that.offset == this.offset;
		}
		return false;
	}

	@Override
	public int compareTo(PCREvent o) {
		// A null argument sorts after this event.
		if (o == null) {
			return -1;
		}
		if (frameId < o.frameId) {
			return -1;
		}
		if (frameId > o.frameId) {
			return 1;
		}
		return offset - o.offset;
	}

	@Override
	public boolean isBefore(BoardReference reference) {
		// True when the given reference lies strictly earlier than this event, e.g. reference
		// (5,1) against this (5,3); references of other types give false.
		if (reference instanceof PCREvent) {
			PCREvent that = (PCREvent) reference;
			if (that.frameId < this.frameId) {
				return true;
			}
			if (that.frameId == this.frameId) {
				return that.offset < this.offset;
			}
		}
		return false;
	}

}
