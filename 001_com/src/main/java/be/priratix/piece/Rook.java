/*
 * Defines the rook as a RegularPiece that keeps walking north, east, south and west. findMove only
 * matches directions of type 1 for it.
 */
package be.priratix.piece;

import be.priratix.Direction;

/**
 * Rook
 * 
 */
public final class Rook extends RegularPiece {

	Rook(int ordinal, char usan, char fen) {
		super(ordinal, usan, fen, true, Direction.N, Direction.E, Direction.S, Direction.W);
	}

	@Override
	public boolean isRook() {
		return true;
	}

	@Override
	public boolean isCaptureDirection(Direction direction) {
		return direction.type() == 1;
	}

	@Override
	public Rook opponent() {
		return isWhite()  ? Piece.BLACKROOK : Piece.WHITEROOK;
	}

	@Override
	public String name() {
		return "rook";
	}

}
