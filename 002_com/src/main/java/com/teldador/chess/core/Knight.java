/*
 * Defines the knight pieces, ordinal 2 (8 for black), with the eight jump directions; because
 * repeatsDirection is false, NonPawn takes a single follow step per jump and checks no square in
 * between.
 */
package com.teldador.chess.core;

public final class Knight extends NonPawn {
	private static final long serialVersionUID = -7740724929762623234L;

	private static final Direction[] DIRECTIONS = { Direction.MOVE_NNE, Direction.MOVE_NEE,
			Direction.MOVE_SEE, Direction.MOVE_SSE, Direction.MOVE_SSW, Direction.MOVE_SWW,
			Direction.MOVE_NWW, Direction.MOVE_NNW };

	Knight(boolean w) {
		super(2, w);
	}

	@Override
	public boolean isKnight() {
		return true;
	}

	@Override
	char code() {
		return 'N';
	}

	@Override
	public String san() {
		return "N";
	}

	@Override
	public char unicode() {
		if (isWhite())
			return '\u2658';
		return '\u265E';
	}

	@Override
	Direction[] directions() {
		return DIRECTIONS;
	}

	@Override
	public boolean repeatsDirection() {
		return false;
	}

	@Override
	public String toString() {
		return color() + " knight";
	}

	@Override
	public boolean movesAlongDirection(Direction direction) {
		// Only odd-indexed directions are jumps, and there are exactly eight of them, the same
		// eight listed in DIRECTIONS.
		return direction.isJump();
	}
}
