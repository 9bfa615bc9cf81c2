/*
 * A sink that generators push moves into, which also answers en passant and castling queries.
 */
package be.priratix.move;

import be.priratix.Castling;
import be.priratix.Square;

public interface Receiver {
	/**
	 * @return true if stop
	 */
	boolean emit(Move move);
	boolean isEnpassantSquare(Square square);
	CastlingMove getCastlingMove(Castling.Option option);
}
