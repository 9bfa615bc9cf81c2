/*
 * Defines the bishop as a RegularPiece that keeps walking along NE, SE, SW and NW. There is one
 * shared white instance and one shared black instance, and opponent() links the two.
 */
package be.priratix.piece;

import be.priratix.Direction;

/**
 * Bishop
 * 
 */
public final class Bishop extends RegularPiece {

	Bishop(int ordinal, char usan, char fen) {
		super(ordinal, usan, fen, true, Direction.NE, Direction.SE, Direction.SW, Direction.NW);
	}

	@Override
	public boolean isBishop() {
		return true;
	}

	@Override
	public boolean isCaptureDirection(Direction direction) {
		// RegularPiece.findMove drops any source square whose direction to the target fails this
		// test.
		return direction.type() == 2;
	}

	@Override
	public Bishop opponent() {
		return isWhite() ? BLACKBISHOP : WHITEBISHOP;
	}

	@Override
	public String name() {
		return "bishop";
	}

}
