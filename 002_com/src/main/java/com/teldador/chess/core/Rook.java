/*
 * Defines the rook pieces, ordinal 3 (9 for black), which slide along the four straight directions
 * until blocked; NonPawn does the move generation and checks.
 */
package com.teldador.chess.core;

public final class Rook extends NonPawn {
	private static final long serialVersionUID = 1L;

	private static final Direction[] DIRECTIONS = { Direction.MOVE_N, Direction.MOVE_E,
			Direction.MOVE_S, Direction.MOVE_W, };

	Rook(boolean w) {
		super(3, w);
	}

	@Override
	public boolean isRook() {
		return true;
	}

	@Override
	char code() {
		return 'R';
	}

	@Override
	public String san() {
		return "R";
	}

	@Override
	Direction[] directions() {
		return DIRECTIONS;
	}

	@Override
	public char unicode() {
		if (isWhite())
			return '\u2656';
		return '\u265C';
	}

	@Override
	public boolean repeatsDirection() {
		return true;
	}

	@Override
	public String toString() {
		return color() + " rook";
	}

	@Override
	public boolean movesAlongDirection(Direction direction) {
		// isStraight holds only for N, E, S and W (index a multiple of 4), matching DIRECTIONS, so
		// both isMove checks accept the same lines moveMask walks.
		return direction.isStraight();
	}
}
