/*
 * Base for start positions, with factories that map a Chess960 number or a board to a setup.
 */
package be.priratix;

import be.priratix.move.CastlingMove;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ChessSetup implements GameState {

    public static final StandardChessSetup STANDARD = new StandardChessSetup();

    private static Map<Integer, Chess960Setup> cache = new ConcurrentHashMap<>();

    public static Chess960Setup newChess960(int nr) {
        if (nr < 0 || nr >= 960) throw new IllegalArgumentException(String.format("Illegal Chess 960 position: %d", nr));
        if (nr == 518) return STANDARD;
        // Each number other than 518 is built once and shared through a concurrent cache; 518
        // returns STANDARD.
        return cache.computeIfAbsent(nr, Chess960Setup::new);
    }

    /**
     * Lenient lookup: skips the deep check and returns null when the board is not a recognisable
     * start position.
     */
    static Chess960Setup find(Board pieces) {
        Object retv = Chess960Setup.evaluate960(pieces, false);
        if (retv instanceof Chess960Setup) return (Chess960Setup) retv;
        else return null;
    }

    /**
     * Strict lookup: throws IllegalArgumentException carrying evaluate960's message when the board
     * fails.
     */
    public static Chess960Setup getSetup(Board board) {
        Object retv = Chess960Setup.evaluate960(board, true);
        if (retv instanceof Chess960Setup) return (Chess960Setup) retv;
        else throw new IllegalArgumentException((String) retv);
    }

    ChessSetup() { }

    public abstract Board getBoard();
    public abstract GamePosition getPosition();
    public abstract Castling getCastling();

    public Integer getChess960Nr() { return null; }

    public CastlingMove getCastlingMove(Castling.Option option) { return getCastling().getCastlingMove(option); }

}
