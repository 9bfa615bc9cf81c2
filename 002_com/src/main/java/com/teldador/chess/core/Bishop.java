/*
 * Defines the bishop as a slider: it reports the four diagonal directions, keeps stepping along
 * them, accepts only diagonal directions when asked, and picks its FEN code, SAN letter, glyph and
 * name from its color.
 */
package com.teldador.chess.core;

public final class Bishop extends NonPawn {
    private static final long serialVersionUID = 1L;

    private static final Direction[] DIRECTIONS = {
            Direction.MOVE_NE, Direction.MOVE_SE, Direction.MOVE_SW, Direction.MOVE_NW
    };

    Bishop(boolean white) {
        super(1, white);
    }

    @Override
    public boolean isBishop() {
        return true;
    }

    @Override
    char code() {
        return 'B';
    }

    @Override
    public String san() {
        return "B";
    }

    @Override
    public char unicode() {
        return isWhite() ? '\u2657' : '\u265d';
    }

    @Override
    Direction[] directions() {
        return DIRECTIONS;
    }

    /**
     * True makes it a slider, which Board.isPinned needs to count it as a pinning attacker.
     */
    @Override
    public boolean repeatsDirection() {
        return true;
    }

    @Override
    public String toString() {
        return color() + " bishop";
    }

    @Override
    public boolean movesAlongDirection(Direction direction) {
        return direction.isDiagonal();
    }
}
