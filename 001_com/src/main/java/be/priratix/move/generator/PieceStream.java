/*
 * A move stream that can also narrow which pieces are considered before moves are generated.
 */
package be.priratix.move.generator;

import be.priratix.piece.Piece;

import java.util.function.Function;

public interface PieceStream extends MoveStream {
	PieceStream piece(Function<Piece,Boolean> filter);
}
