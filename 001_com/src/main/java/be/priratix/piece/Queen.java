/*
 * Defines the queen on top of RoyalPiece. isCaptureDirection accepts the same direction types as
 * King's.
 */
package be.priratix.piece;

import be.priratix.Direction;

/**
 * Queen
 * 
 */
public final class Queen extends RoyalPiece {

	Queen(int ordinal, char usan, char fen) {
		super(ordinal, usan, fen, true);
	}

	@Override
	public boolean isQueen() {
		return true;
	}

	@Override
	public boolean isCaptureDirection(Direction direction) {
		return direction.type() < 3;
	}

	@Override
	public Queen opponent() {
		return isWhite() ? BLACKQUEEN : WHITEQUEEN;
	}

	@Override
	public String name() {
		return "queen";
	}

}
