/*
 * Builds one game at a time from PGN parser callbacks. beginGame resets the per-game state, tag
 * fills the header, movetext switches to a FEN start position when one was set up, and move parses
 * main-line SAN moves against the running position. ecomment turns clock comments into timed
 * plies, and endGame passes the finished game to the abstract game method. A depth counter makes
 * moves and clock comments inside variations be skipped.
 */
package com.teldador.chess.pgn;

import com.teldador.chess.core.Chess;
import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.ChessRules;
import com.teldador.chess.game.DefaultTimedPly;
import com.teldador.chess.game.Ply;
import com.teldador.chess.notation.SAN;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractPGNVisitor implements PGNVisitor {
    /**
     * Position reached after the main-line plies parsed so far; each new move is parsed against
     * it.
     */
    private ChessPosition position;
    private List<Ply> plies;
    /**
     * Variation nesting level; only depth 0 is the main line.
     */
    private int depth;
    private DefaultPGNGameInfo game;
    /**
     * setup and fen are kept apart because movetext uses the FEN position only when both tags have
     * been seen.
     */
    private boolean setup;
    private ChessPosition fen;

    @Override
    public void beginGame() {
        this.game = new DefaultPGNGameInfo();
        this.plies = new LinkedList<Ply>();
        this.position = Chess.STANDARD_RULES.getPosition();
        depth = 0;
        setup = false;
        fen = null;
    }

    @Override
    public void beginVariation() {
        ++depth;
    }

    @Override
    public void blacknumber(int nr) {
    }

    @Override
    public void comment(String text) {
    }

    @Override
    public void ecomment(String text) throws IOException {
        Matcher m = clk.matcher(text);

        if (m.matches()) {
            // For example, "clk 1:02:03" gives 3600 + 120 + 3 = 3723 seconds.
            int sec = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Integer.parseInt(m.group(3));
            int i = plies.size() - 1;

            // A clock comment seen before the first ply or inside a variation is ignored. Otherwise
            // it replaces the last ply with a timed copy.
            if (depth == 0 && i >= 0) {
                Ply ply = plies.get(i);
                // The timed copy keeps the ply's position and move and adds the seconds.
                plies.set(i, new DefaultTimedPly(ply.getPosition(), ply.getMove(), sec));
            }
        }
    }

    @Override
    public void endGame(String text) {
        // Plies reach the game only here, as an array copied from the list.
        this.game.setPlies(plies.toArray(new Ply[plies.size()]));

        game(this.game);
    }
    
    public abstract void game(DefaultPGNGameInfo game);

    @Override
    public void endVariation() {
        --depth;
    }

    @Override
    public void move(String text) {
        if (depth == 0) {
            if (text == null) {
                // A null move text is passed to position.apply and no ply is recorded.
                this.position = this.position.apply(null);
            } else {
                Ply ply = SAN.DEFAULT.parseMove(position, text);

                if (ply == null) {
                    throw new IllegalArgumentException("Illegal move " + text);
                }

                plies.add(ply);
                // The position advances after recording, so the next move is parsed against the
                // new position.
                position = position.apply(ply.getMove());
            }
        }
    }

    @Override
    public void movetext() {
        // Both SetUp and a parsed FEN are needed; a FEN tag alone leaves the standard start.
        if (setup && fen != null) {
            position = fen;
            game.setBeginPosition(fen);
        }
    }

    @Override
    public void nag(int value) {
    }

    @Override
    public void tag(String symbol, String value) {
        // "?" marks an unknown value and is stored as null.
        if ("?".equals(value)) {
            value = null;
        }

        if ("Result".equals(symbol)) { // Seven tags
            // "1-0", "0-1", "*" and "1/2-1/2" pass unchanged, "½-½" becomes "1/2-1/2", and any
            // other value throws.
            value = checkResult(value);
            game.setResult(PGNResult.parse(value));
        } else if ("Date".equals(symbol)) {
            try {
                // A date that PGNDate rejects leaves the date unset instead of failing the game.
                game.setDate(new PGNDate(value));
            } catch (IllegalArgumentException argh) {
                // ignore
            }
        } else if ("Event".equals(symbol)) {
            game.setEvent(value);
        } else if ("Site".equals(symbol)) {
            game.setSite(value);
        } else if ("Round".equals(symbol)) {
            game.setRound(value);
        } else if ("White".equals(symbol)) {
            game.setWhite(value);
        } else if ("Black".equals(symbol)) {
            game.setBlack(value);
        } else if ("Result".equals(symbol)) {
            game.setResult(PGNResult.parse(value));
        } else if ("SetUp".equals(symbol)) {
            setup = true;
        } else if ("FEN".equals(symbol)) {
            fen = new ChessRules(value).getPosition();
        } else {
            // Tags not handled above are kept as attributes under their own names.
            game.setAttribute(symbol, value);
        }
    }

    private String checkResult(String value) {
        if ("1-0".equals(value)) {
            return value;
        }
        if ("0-1".equals(value)) {
            return value;
        }
        if ("*".equals(value)) {
            return value;
        }
        if ("½-½".equals(value)) {
            return "1/2-1/2";
        }
        if ("1/2-1/2".equals(value)) {
            return value;
        }

        throw new IllegalArgumentException();
    }

    @Override
    public void whitenumber(int nr) {
    }

    /**
     * The whole comment must match, for example "clk 0:05:30".
     */
    private static Pattern clk = Pattern.compile("clk\\s+(\\d+):(\\d+):(\\d+)\\s*");

}
