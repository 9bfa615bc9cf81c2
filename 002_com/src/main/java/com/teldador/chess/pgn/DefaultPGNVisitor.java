/*
 * Keeps each game the PGN visitor finishes, in order, and returns them as an array.
 */
package com.teldador.chess.pgn;

import java.util.LinkedList;
import java.util.List;

public class DefaultPGNVisitor extends AbstractPGNVisitor {

    private List<PGNGameInfo> games;

    public DefaultPGNVisitor() {
        games = new LinkedList<PGNGameInfo>();
    }

    public PGNGameInfo[] getGames() {
        return games.toArray(new PGNGameInfo[games.size()]);
    }

    @Override
    public void game(DefaultPGNGameInfo game) {
        games.add(game);
    }
}
