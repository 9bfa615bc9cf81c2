/*
 * Defines the knight as a RegularPiece that takes exactly one step, without repeating, in each of
 * its eight jump directions. Its white and black instances are paired by opponent().
 */
package be.priratix.piece;

import be.priratix.Direction;

/**
 * Knight
 * 
 */
public final class Knight extends RegularPiece {

	Knight(int ordinal, char usan, char fen) {
		super(ordinal, usan, fen, false, Direction.NNE, Direction.NEE, Direction.SEE, Direction.SSE, Direction.SSW, Direction.SWW, Direction.NWW,
				Direction.NNW);
	}

	@Override
	public boolean isKnight() {
		return true;
	}

	@Override
	public boolean isCaptureDirection(Direction direction) {
		return direction.type() == 3;
	}

	@Override
	public Knight opponent() {
		return isWhite() ? BLACKKNIGHT : WHITEKNIGHT;
	}

	@Override
	public String name() {
		return "knight";
	}

}
