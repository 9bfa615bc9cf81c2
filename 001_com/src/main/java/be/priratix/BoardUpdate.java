/*
 * Receives the edits a Change makes to a board: moves, captures, single squares or a whole board.
 * Castling defaults to two moves, king first, then rook.
 */
package be.priratix;

import be.priratix.piece.King;
import be.priratix.piece.Piece;
import be.priratix.piece.Rook;

public interface BoardUpdate {

    void capture(Square from, Square to, Piece piece);
    void move(Square from, Square to, Piece piece);
    void set(Board board);
    void set(Square square, Piece piece);
    void clear(Square square);

    default void castle(Square from, Square to, King king, Square rookFrom, Square rookTo, Rook rook) {
        move(from, to, king);
        move(rookFrom, rookTo, rook);
    }

}
