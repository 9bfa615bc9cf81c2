/*
 * Defines the queen pieces, ordinal 0 (6 for black), which reuse the eight king directions but
 * slide along each one until blocked or off the board.
 */
package com.teldador.chess.core;

public final class Queen extends KingOrQueen {
	private static final long serialVersionUID = 1L;

	Queen(boolean w) {
		super(0, w);
	}

	@Override
	public boolean isQueen() {
		return true;
	}

	@Override
	char code() {
		return 'Q';
	}

	@Override
	public String san() {
		return "Q";
	}

	@Override
	public char unicode() {
		if (isWhite())
			return '\u2655';
		return '\u265B';
	}

	@Override
	public boolean repeatsDirection() {
		return true;
	}

	@Override
	public String toString() {
		return color() + " queen";
	}
}
