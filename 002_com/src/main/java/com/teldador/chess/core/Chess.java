/*
 * Shared constants for an empty board, the standard start, its reverse and the standard rules,
 * plus helpers that hash and compare plies by position and move.
 */
package com.teldador.chess.core;

import com.teldador.chess.game.ChessRules;
import com.teldador.chess.game.Ply;

public class Chess {
    public final static Board BOARD_CLEAR = new Board();
    /**
     * Fischer number 518 yields rook, knight, bishop, queen, king, bishop, knight, rook on files 0
     * to 7.
     */
    public final static Board BOARD_DEFAULT = new Board(518);
    public final static Board BOARD_REVERSE = BOARD_DEFAULT.reverse();
    public final static ChessRules STANDARD_RULES = new ChessRules(BOARD_DEFAULT);
    public static int hashCode(Ply ply) {
        return ply.getPosition().hashCode() ^ ply.getMove().hashCode();
    }
    public static boolean equals(Ply a, Ply b) {
        if (a.getPosition().equals(b.getPosition()) && a.getMove().equals(b.getMove()))
            return true;
        return false;
    }
}
