package com.teldador.chess.core;

/**
 * Piece placement operations of the Board.
 */
class BoardOp {
    /**
     * Set a piece at a given square.
     * @return The update of the hash code.
     */
    static long set(final byte[] array, final Square square, final Piece piece) {
        int offset = square.ordinal();
        // four bits size, a square consumes a nibble, two nibbles per byte.
        int shift = offset % 2 == 1 ? 4 : 0;
        // For example, square 13 goes to byte 6, upper nibble.
        offset /= 2;
        final int ordinal = array[offset] & (15 << shift);
        int newOrdinal = piece == null ? 0 : piece.ordinal() + 1;
        newOrdinal <<= shift;
        // XOR with the old and new values clears the old nibble and writes the new one in one
        // step. The other nibble is untouched.
        array[offset] ^= newOrdinal ^ ordinal;
        Piece opiece = null;
        if (ordinal > 0) {
            opiece = Piece.ordinalToPiece((ordinal >>> shift) - 1);
        }
        // Removes the old piece's key and adds the new one. Setting the piece already there
        // returns zero.
        return Piece.hash(square, piece) ^ Piece.hash(square, opiece);
    }

    static Piece get(final byte[] array, final Square square) {
        int offset = square.ordinal();
        // a single byte contains two squares, either the lower nibble or the upper nibble.
        int shift = offset % 2 == 1 ? 4 : 0;
        offset /= 2;
        final int ordinal = array[offset] & (15 << shift);
        if (ordinal == 0)
            return null;
        return Piece.ordinalToPiece((ordinal >>> shift) - 1);
    }

    /**
     * Full recomputation. It must equal the hash kept incrementally through set.
     */
    static long hash(final byte[] array) {
        long hash = 0;
        for (final Square square : Square.squares()) {
            final Piece piece = get(array, square);
            if (piece != null)
                hash ^= piece.hash(square);
        }
        return hash;
    }

    /**
     * Reverse the board by reversing the order of all squares.
     */
    static byte[] reverse(final byte[] array) {
        // Byte i moves to the mirror byte and its nibbles swap, so square n ends up at 63-n;
        // square 0 becomes square 63.
        final byte[] rarray = new byte[array.length];
        for (int i = 0; i < array.length; i++) {
            rarray[array.length - i - 1] = (byte) (((array[i] & 0x0F) << 4) | ((array[i] & 0xF0) >>> 4));
        }
        return rarray;
    }

    /**
     * Change a piece
     * @param piece Piece at a square. Null for empty
     * @param square Position of square
     * @return View of change
     */
    public static Board.View change(final Piece piece, final Square square) {
        return new Board.View() {

            @Override
            public Piece getPiece(Square s) {
                if (square == s)
                    return piece;
                return null;
            }

            @Override
            public long getViewMask() {
                return square.mask();
            }

        };
    }

    /**
     * Change some squares by copying them from a board.
     * @param view The board to copy from
     * @param mask A bit mask describing the squares to be changed
     * @return A view of the change
     */
    public static Board.View change(final Board view,
            final long mask) {
        return new Board.View() {

            @Override
            public Piece getPiece(Square square) {
                if (square.matches(mask))
                    return view.getPiece(square);
                return null;
            }

            @Override
            public long getViewMask() {
                return mask;
            }

        };
    }
}
