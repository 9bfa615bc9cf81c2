/*
 * Static helpers for a packed board: an int[8] holds one int per rank, and each file takes four
 * bits storing a piece ordinal, zero for empty. Pieces are read and written by masking nibbles,
 * and whole-rank tests compare a single int, so a start position is checked in a few comparisons.
 * Given a DefaultBoard, conversions copy or compare its array directly; any other Board is walked
 * square by square through getPiece.
 */
package be.priratix;

import be.priratix.piece.Piece;

import java.util.Arrays;

final class BoardOp {

    // Empty 4 bits position acts as the 0000 piece
    public static final int WHITEPAWNRANK = rank(Piece.WHITEPAWN);
    public static final int BLACKPAWNRANK = rank(Piece.BLACKPAWN);

    public static final int EMPTY = 0;

    /**
     * Repeats the ordinal in all eight nibbles, giving the int of a rank filled with that piece.
     */
    private static int rank(Piece piece) {
        int ordinal = piece.ordinal();
        int retv = 0;
        for (int i = 0; i < 8; i++) retv |= ordinal << (4 * i);
        return retv;
    }

    public static int[] create() {
        return new int[8];
    }

    public static void clear(int[] board, int rank, int file) {
        // Zeroes the four bits at 4 * file; for example, file 2 clears bits 8 to 11.
        board[rank] &= ~(15 << (4 * file));
    }

    /**
     * Clears the nibble before OR-ing so bits of the old piece cannot mix into the new value;
     * value must fit in four bits.
     */
    private static void set(int[] board, int rank, int file, int value) {
        int row = board[rank];
        row &= ~(15 << (4 * file));
        row |= value << (4 * file);
        board[rank] = row;
    }

    public static void setPiece(int[] board, int rank, int file, Piece piece) {
        BoardOp.set(board, rank, file, piece.ordinal());
    }

    private static int ordinal(int[] board, int rank, int file) {
        int value = board[rank];
        return (value >>> (file * 4)) & 15;
    }

    public static Piece getPiece(int[] board, int rank, int file) {
        int ordinal = BoardOp.ordinal(board, rank, file);
        if (ordinal > 0) return Piece.piece(ordinal);
        return null;
    }

    /**
     * Returns a long with a bit set at each touched square's ordinal.
     */
    public static long move(int[] board, Square from, Square to, Piece piece) {
        BoardOp.clear(board, from.rank(), from.file());
        BoardOp.setPiece(board, to.rank(), to.file(), piece);
        return (1L << from.ordinal()) | (1L << to.ordinal());
    }

    /**
     * Scans rank 0 first and file 0 first, returning the first match or null.
     */
    public static Square find(int[] board, Piece piece) {
        int ordinal = piece.ordinal();
        for (int rank = 0; rank < 8; rank++) {
            final int value = board[rank];
            for (int file = 0; file < 8; file++) {
                if (((value >>> (file * 4)) & 15) == ordinal) return Square.get(rank, file);
            }
        }
        return null;
    }

    public static Square findKing(int[] board, boolean white) {
        int start, end, incr;
        // White's search starts at rank 7 and black's at rank 0, so each begins on its own back
        // rank.
        if (white) { start = 7; end = -1; incr = -1; }
        else { start = 0; end = 8; incr = 1; }
        for (int rank = start; rank != end; rank += incr) {
            final int value = board[rank];
            // Keeps bit 2 of every nibble whose bits 1 and 2 are both set; only those nibbles are
            // king candidates.
            int map = value & 0x44444444 & ((value & 0x22222222) << 1);
            while (map != 0) {
                // The map bit is bit 2 of its nibble, so a king on file 3 sets bit 14 and (14 - 2)
                // / 4 = 3. Each matching file of a rank is inspected, lowest first.
                final int file = (Integer.numberOfTrailingZeros(map) - 2) / 4;
                // A clear bit 3 in the nibble marks a white piece.
                final boolean color = (value & (1 << ((file * 4) + 3))) == 0;
                if (color == white) return Square.get(rank, file);
                map &= map - 1;
            }
        }
        return null;
    }

    /**
     * Turns the board half a turn by swapping each square of ranks 0 to 3 with its point mirror;
     * piece colours stay as they are.
     */
    public static void flip(int[] board) {
        for (int rank = 0; rank < 4; rank++) {
            for (int file = 0; file < 8; file++) {
                int original = ordinal(board, rank, file);
                int mirrored = ordinal(board, 7 - rank, 7 - file);
                set(board, rank, file, mirrored);
                set(board, 7 - rank, 7 - file,original);
            }
        }
    }

    public static void set(int[] array, Board board) {
        if (board instanceof DefaultBoard) System.arraycopy(((DefaultBoard) board).array, 0, array, 0, array.length);
        else {
            for (var square : Square.ALL) {
                var piece = board.getPiece(square);
                if (piece == null) clear(array, square.rank(), square.file());
                else setPiece(array, square.rank(), square.file(), piece);
            }
        }
    }

    public static boolean equals(int[] array, Board board) {
        if (board instanceof DefaultBoard) return Arrays.equals(array, ((DefaultBoard) board).array);
        for (var square : Square.ALL) {
            if (board.getPiece(square) != getPiece(array, square.rank(), square.file())) return false;
        }
        return true;
    }

    /**
     * True only when the whole rank equals the packed int, such as EMPTY for an empty rank.
     */
    public static boolean isAll(int[] array, int rank, int value) {
        return array[rank] == value;
    }

    public static boolean isAllMajor(int[] array, int rank, boolean white) {
        int value = array[rank];
        // Every nibble must have bit 1 or bit 2 set; bit 2 is shifted down onto bit 1 so both can
        // be tested per nibble with one OR.
        if (((value & 0x22222222) | ((value & 0x44444444) >>> 1)) != 0x22222222)
            return false;
        // Bit 3 is the colour bit: all clear for white, all set for black.
        if (white)
            return (value & 0x88888888) == 0;
        else
            return (value & 0x88888888) == 0x88888888;
    }

    public static int[] create(Board pieces) {
        if (pieces instanceof DefaultBoard) return ((DefaultBoard) pieces).array.clone();
        int[] retv = create();
        for (var square : Square.ALL) {
            var piece = pieces.getPiece(square);
            if (piece != null) {
                setPiece(retv, square.rank(), square.file(), piece);
            };
        }
        return retv;
    }

    /**
     * True when white pawns fill rank 1 and black pawns fill rank 6, the reverse of the pawn ranks
     * isPossibleBeginPosition expects.
     */
    public static boolean isFlippedBoardPattern(int[] array) {
        return BoardOp.isAll(array, 1, BoardOp.WHITEPAWNRANK) &&
                BoardOp.isAll(array, 6, BoardOp.BLACKPAWNRANK);
    }

    /**
     * Checks if the rows 3 ... 6 are empty, rows 2 and 7 hold the pawns, and rows 1 and 8 contain only major pieces
     *
     * @return false if an illegal pattern is identified at row 1,2,7,8
     */
    public static boolean isPossibleBeginPosition(int[] array) {
        if (!isAll(array, 6, WHITEPAWNRANK)) return false;
        if (!isAll(array, 1, BLACKPAWNRANK)) return false;
        if (!isAll(array, 2, EMPTY)) return false;
        if (!isAll(array, 5, EMPTY)) return false;
        if (!isAll(array, 3, EMPTY)) return false;
        if (!isAll(array, 4, EMPTY)) return false;
        if (!BoardOp.isAllMajor(array, 0, false)) return false;
        return BoardOp.isAllMajor(array, 7, true);
    }

}
