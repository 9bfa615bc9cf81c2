/*
 * A per-square callback for pieces found by the generator; returning true stops the walk.
 */
package be.priratix.move.generator;

import be.priratix.Square;
import be.priratix.piece.Piece;

public interface PieceReceiver {
	boolean emit(Square square, Piece piece);
}
