/*
 * Read-only view of a chess position: implementations supply piece lookup, king location and setup
 * detection, and the default methods build check, en passant and move-stream queries on top of
 * them. No method here edits a board in place; apply copies it into an UpdatableBoard, lets the
 * Change visit that copy and returns it frozen.
 */
package be.priratix;

import be.priratix.move.Move;
import be.priratix.move.generator.PieceGenerator;
import be.priratix.move.generator.PieceStream;
import be.priratix.piece.Piece;

import java.util.Collection;

public interface Board {
    Board EMPTY = new DefaultBoard();

    Board immutable();

    boolean equalsBoard(Board board);

    boolean isFlippedBoardPattern();

    Square getKing(boolean white);

    Piece getPiece(Square square);

    Chess960Setup findSetup();

    default Board apply(Change change) {
        return new UpdatableBoard(this).apply(change).immutable();
    }

    default boolean isCheck(boolean white) {
        Square king = getKing(white);
        if (king == null) return false;
        return king.isAttacked(this, ColorToPlay.getInstance(!white));
    }

    /**
     * Ranks count from 0 with white's pawns starting on rank 6, so a target on rank 5 follows a
     * white double step. Example: target (5,4) needs (6,4) and (5,4) empty, a white pawn on (4,4)
     * and a black pawn on (4,3) or (4,5).
     */
    default boolean isPossibleEnpassantSquare(Square square) {
        boolean white;
        int startRank,passedRank,pawnRank;
        switch (square.rank()) {
            case 2 : white = false; startRank = 1; passedRank = 2; pawnRank = 3; break;
            case 5 : white = true; startRank = 6; passedRank = 5; pawnRank = 4; break;
            default : return false;
        }
        int file = square.file();
        if (getPiece(Square.get(startRank, file)) != null) return false;
        if (getPiece(Square.get(passedRank, file)) != null) return false;
        if (!isPawn(Square.get(pawnRank, file), white)) return false;
        if (file > 0 && isPawn(Square.get(pawnRank, file - 1), !white)) return true;
        if (file < 7 && isPawn(Square.get(pawnRank, file + 1), !white)) return true;
        return false;
    }

    default boolean isPawn(Square square, boolean white) {
        Piece piece = getPiece(square);
        return piece != null && piece.isPawn() && piece.isWhite() == white;
    }

    default boolean isAllowed(Move move) {
        return move.isAllowed(this);
    }

    default PieceStream stream(CastlingState state) {
        return PieceGenerator.create(this, state, Square.ALL);
    }

    default PieceStream stream(CastlingState state, Collection<Square> squares) {
        return PieceGenerator.create(this, state, squares);
    }

}
