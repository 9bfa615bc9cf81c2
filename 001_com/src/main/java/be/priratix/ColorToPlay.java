/*
 * Side to move; UNDEFINED stands for an unknown side, and the methods let it match either colour.
 */
package be.priratix;

import be.priratix.piece.Piece;

public enum ColorToPlay {

    WHITE, BLACK, UNDEFINED;

    public static ColorToPlay getInstance(boolean color) {
        if (color) return WHITE;
        return BLACK; }

    /**
     * A null Boolean maps to UNDEFINED.
     */
    public static ColorToPlay getInstance(Boolean color) {
        if (color == null) return UNDEFINED;
        if (color) return WHITE;
        return BLACK; }

    public boolean isColorToPlay(Piece piece) {
        if (piece == null) return false;
        // UNDEFINED accepts any non-null piece.
        if (this == UNDEFINED) return true;
        if (piece.isWhite()) return this == WHITE;
        else return this == BLACK;
    }

    /**
     * UNDEFINED counts as both white and black.
     */
    public boolean isWhite() {
        return this != BLACK;
    }
    public boolean isBlack() {
        return this != WHITE;
    }
    public boolean isUndefined() { return this == UNDEFINED; }

    public ColorToPlay opponent() {
        // UNDEFINED has no opponent other than itself.
        if (this == UNDEFINED) return this;
        if (this == WHITE) return BLACK;
        else return WHITE;
    }

}
