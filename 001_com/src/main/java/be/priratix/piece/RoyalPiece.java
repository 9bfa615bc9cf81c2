package be.priratix.piece;

import be.priratix.Direction;

/**
 * RoyalPiece: King and Queen, which walk in all eight directions; repeat tells one step from a slide.
 */
public abstract class RoyalPiece extends RegularPiece {

	RoyalPiece(int ordinal, char usan, char fen, boolean repeat) {
		super(ordinal, usan, fen, repeat, Direction.N, Direction.NE, Direction.E, Direction.SE,
				Direction.S, Direction.SW, Direction.W, Direction.NW);
	}
}
