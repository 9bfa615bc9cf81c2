/*
 * Marks a start-position event from the board, either normal or flipped and tagged with a number;
 * every instance answers isBeginPosition with true, and the two shared constants print as plain
 * BEGIN and RBEGIN.
 */
package com.caldetor.chess.eboard.event;

@SuppressWarnings("deprecation")
public class BoardEvent implements EBoardEvent {

	public static final EBoardEvent BEGIN = new BoardEvent(
			518, false, 1);
	public static final EBoardEvent RBEGIN = new BoardEvent(
			518, true, 1);

	private int nr;
	private boolean flipped;
	private int size;


	private BoardEvent(int nr, boolean flipped, int size) {
		this.nr = nr;
		this.size = size;
		this.flipped = flipped;
	}

	public BoardEvent(int nr, boolean flipped) {
		this(nr, flipped, 2);
	}

	@Override
	public boolean isBeginPosition() {
		return true;
	}

	@Override
	public int size() {
		return size;
	}

	@Override
	public String toString() {
		// These are identity checks, so new BoardEvent(518, false) still prints "BEGIN 518" rather
		// than "BEGIN".
		if (this == BEGIN) {
			return "BEGIN";
		}
		if (this == RBEGIN) {
			return "RBEGIN";
		}
		if (flipped) {
			return String.format("RBEGIN %d", nr);
		} else {
			return String.format("BEGIN %d", nr);
		}
	}

}
