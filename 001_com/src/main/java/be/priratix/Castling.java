/*
 * Holds the four castling moves of a game, indexed by Option ordinal, with the OR of their square
 * masks and a flag for the standard layout. init builds each move on rank 7 for white or rank 0
 * for black and returns its mask, which the constructors accumulate. No method changes a Castling
 * after construction; the Builder assembles a custom or partial set and passes a copy of its array
 * to the private constructor.
 */
package be.priratix;

import be.priratix.move.CastlingMove;
import be.priratix.piece.King;
import be.priratix.piece.Piece;

public class Castling implements CastlingState {

    public static class Builder {

        /**
         * Slots left null stay null in the built Castling and add nothing to its mask.
         */
        private CastlingMove[] moves = new CastlingMove[4];

        public void defineCastleMove(Option option, int fileRook, int fileKing) {
            init(moves, option, fileRook, fileKing);
        }

        // Sets the standard castle move
        public void setCastleMove(Option option) {
            moves[option.ordinal()] = STANDARD[option.ordinal()];
        }

        public Castling getCastling() {
            // Clones the array, so later Builder calls leave an already built Castling unchanged.
            return new Castling(moves.clone());
        }

    }

    private static final CastlingMove[] STANDARD = new CastlingMove[Option.values().length];

    static {
        // Standard chess: king on file 4, long rook on file 0, short rook on file 7, for both
        // colours.
        init(STANDARD, Option.WHITELONG, 0, 4);
        init(STANDARD, Option.WHITESHORT, 7, 4);
        init(STANDARD, Option.BLACKLONG, 0, 4);
        init(STANDARD, Option.BLACKSHORT, 7, 4);
    }

    private Castling(CastlingMove[] moves) {
        this.moves = moves;
        standardSetup = true;
        // standardSetup stays true unless a defined move differs from the standard one; null slots
        // are skipped, so an empty set also counts as standard.
        for (int i = 0; i < 4; i++) {
            var move = moves[i];
            if (move != null) {
                mask |= move.getMask();
                if (!move.equals(STANDARD[i])) standardSetup = false;
            }
        }
    }

    Castling(int fileKing, int fileLong, int fileShort) {
        moves = new CastlingMove[Option.values().length];
        mask |= init(moves, Option.WHITELONG, fileLong, fileKing);
        mask |= init(moves, Option.WHITESHORT, fileShort, fileKing);
        mask |= init(moves, Option.BLACKLONG, fileLong, fileKing);
        mask |= init(moves, Option.BLACKSHORT, fileShort, fileKing);
        standardSetup = (fileKing == 4) && (fileLong == 0) && (fileShort == 7);
    }

    Castling(int fileWhiteKing, int fileWhiteLong, int fileWhiteShort, int fileBlackKing, int fileBlackLong, int fileBlackShort) {
        moves = new CastlingMove[Option.values().length];
        mask |= init(moves, Option.WHITELONG, fileWhiteLong, fileWhiteKing);
        mask |= init(moves, Option.WHITESHORT, fileWhiteShort, fileWhiteKing);
        mask |= init(moves, Option.BLACKLONG, fileBlackLong, fileBlackKing);
        mask |= init(moves, Option.BLACKSHORT, fileBlackShort, fileBlackKing);
        standardSetup = (fileWhiteKing == 4) && (fileWhiteLong == 0) && (fileWhiteShort == 7) &&
                (fileBlackKing == 4) && (fileBlackLong == 0) && (fileBlackShort == 7);
    }

    private static CastlingMove move(Option option, int rookFrom, int kingFrom) {
        boolean white = option.isWhite();
        int rank = white ? 7 : 0;
        // The king lands on file 2 and the rook on file 3 when the rook starts left of the king,
        // otherwise on files 6 and 5. Example: rook 0, king 4 gives king to 2 and rook to 3.
        int kingTo = rookFrom < kingFrom ? 2 : 6;
        int rookTo = rookFrom < kingFrom ? 3 : 5;
        King king = white ? Piece.WHITEKING : Piece.BLACKKING;
        return new CastlingMove(king, Square.get(rank, kingFrom), Square.get(rank, kingTo), Square.get(rank, rookFrom), Square.get(rank, rookTo), option);
    }

    private static long init(CastlingMove[] arr, Option option, int rookFrom, int kingFrom) {
        CastlingMove move = move(option, rookFrom, kingFrom);
        arr[option.ordinal()] = move;
        return move.getMask();

    }

    private CastlingMove[] moves;
    private long mask;
    private boolean standardSetup;

    @Override
    public boolean isStandardChessSetup() { return standardSetup; }

    /**
     * Returns the move only when its matches accepts the given mask; a null slot or a failed match
     * yields null.
     */
    public CastlingMove getCastlingMove(Option option, long mask) {
        CastlingMove move = moves[option.ordinal()];
        if (move != null && move.matches(mask)) return move;
        return null;
    }

    @Override
    public CastlingMove getCastlingMove(Option option) {
        return moves[option.ordinal()];
    }

    public long getMask() {
        return mask;
    }

    /**
     * ORs the masks of the listed options, skipping undefined ones; an empty array gives 0.
     */
    public long getMask(Option[] options) {
        long retv = 0;
        for (var option : options) {
            var move = moves[option.ordinal()];
            if (move != null) retv |= move.getMask();
        }
        return retv;
    }

    /**
     * Every moves array is indexed by this ordinal order, so reordering the constants changes
     * which slot each move uses.
     */
    public enum Option {

        WHITESHORT(true, false),
        WHITELONG(true, true),
        BLACKSHORT(false, false),
        BLACKLONG(false, true);

        private boolean white, longCastling;

        Option(boolean white, boolean longCastling) {
            this.white = white;
            this.longCastling = longCastling;
        }

        public boolean isWhite() { return white; }
        public boolean isLongCastling() { return longCastling; }

        public static Option shortCastle(boolean white) {
            if (white) return WHITESHORT;
            else return BLACKSHORT;
        }

        public static Option longCastle(boolean white) {
            if (white) return WHITELONG;
            else return BLACKLONG;
        }

        public static Option getInstance(boolean white, boolean longCastling) {
            if (longCastling) return longCastle(white);
            else return shortCastle(white);
        }

    }

}
