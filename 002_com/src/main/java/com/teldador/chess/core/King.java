/*
 * Defines the white and black king pieces: ordinal 5 (11 for black), with the eight straight and
 * diagonal directions from KingOrQueen, each taken one square only.
 */
package com.teldador.chess.core;

public final class King extends KingOrQueen {
	private static final long serialVersionUID = 1L;

	King(boolean w) {
		super(5, w);
	}

	@Override
	public boolean isKing() {
		return true;
	}

	@Override
	char code() {
		return 'K';
	}

	@Override
	public String san() {
		return "K";
	}

	@Override
	public char unicode() {
		if (isWhite())
			return '\u2654';
		return '\u265A';
	}

	@Override
	public boolean repeatsDirection() {
		return false;
	}

	@Override
	public String toString() {
		return color() + " king";
	}
}
