/*
 * Shares the eight straight and diagonal directions between king and queen; the subclass's
 * repeatsDirection decides whether NonPawn follows each one a single step or until blocked.
 */
package com.teldador.chess.core;

public abstract class KingOrQueen extends NonPawn {
	private static final long serialVersionUID = 1L;

	private static final Direction[] DIRECTIONS = { Direction.MOVE_N, Direction.MOVE_NE,
			Direction.MOVE_E, Direction.MOVE_SE, Direction.MOVE_S, Direction.MOVE_SW,
			Direction.MOVE_W, Direction.MOVE_NW };

	KingOrQueen(int nr, boolean w) {
		super(nr, w);
	}

	@Override
	final Direction[] directions() {
		return DIRECTIONS;
	}

	@Override
	public boolean movesAlongDirection(Direction direction) {
		// Knight jumps are neither straight nor diagonal, so they are rejected here.
		if (direction.isStraight() || direction.isDiagonal())
			return true;
		return false;
	}
}
