/*
 * State for a finished game whose e-game is still tracked: it waits for complete or a return to
 * playing, and reads a result from where the players put the kings. Each game change checks that
 * only kings stand in the middle ranks, then judges the result from the two king squares.
 */
package com.caldetor.livechess.core.live;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.teldador.chess.notation.ESAN;
import com.caldetor.livechess.common.domain.EGame;
import com.caldetor.livechess.ui.UICommon;

import javax.swing.Icon;

public class FinishedState extends ActiveState {
    // Squares of ranks 3 to 6
    private static final long FIDEMASK;
    static {
        long mask = 0L;
        for (int rank=2; rank< 6; rank++) {
            for (int file = 0; file < 8; file++)
                mask |= (Square.square(file, rank).mask());
        }
        FIDEMASK = mask;
    }

    public static LiveGameState enter(ActiveState state) {
        return new FinishedState(state);
    }

    /**
     * Records the current position as the last one; playing and complete reset it to
     * Integer.MAX_VALUE.
     */
    FinishedState(ActiveState state) {
        super(state);
        trackedEGame.lastPosition(trackedEGame.getPosition());
    }

    public Icon getIcon() {
        return UICommon.icon("control-stop-square");
    }
    /**
     * Stores the plies as ESAN moves when there are any, then stops play and clears the clock
     * before going idle.
     */
    public LiveGameState complete() {
        if (trackedEGame.getPlyCount() > 0)
            setMoves(ESAN.DEFAULT.toString(trackedEGame.getPlies()));
        trackedEGame.lastPosition(Integer.MAX_VALUE);
        game.setPlaying(false);
        game.setClock(null);
        return IdleState.enter(this);
    }
    public boolean mayComplete() { return true; }

    public LiveGameState playing() {
        trackedEGame.lastPosition(Integer.MAX_VALUE);
        return PlayingState.enter(this);
    }
    public boolean mayPlay() { return true; }

    public boolean mayFinish() { return false; }

    public boolean mayEditResult() { return true; }
    public long getHighlight() { return 0; }

    /**
     * Becomes true once the kings have been seen on E1 and E8 and then stays true, letting a
     * single centred king overwrite an existing result.
     */
    private boolean clear = false;

    /**
     * Any king off E1, E8 and CENTERSQUARESMASK, or any other piece on ranks 3 to 6, means no
     * signal. Example: white king on E1 and black king on a centre square gives 0-1; both centred
     * gives 1/2-1/2, unless a result exists and both squares agree in white(), which sets a
     * decisive result for that side.
     */
    public LiveGameState onGameChangeEvent(EGame eGame) {
        super.onGameChangeEvent(eGame);
        Board board = eBoard.getBoard();

        Square whiteKing = null;
        Square blackKing = null;
        long kingMask = Square.E1.mask() | Square.E8.mask() | CENTERSQUARESMASK;
        for (Square square : Square.squares()) {
            Piece piece = board.getPiece(square);
            if (piece == null)
                continue;
            if (piece.isKing()) {
                if ((square.mask() & kingMask) == 0)
                    return this;
                if (piece.isWhite())
                    whiteKing = square;
                else
                    blackKing = square;
            } else if ((square.mask() & FIDEMASK) != 0) {
                return this;
            }
        }

        clear |= whiteKing == Square.E1 && blackKing == Square.E8;

        if (whiteKing == null || blackKing == null)
            return this;
        if ((whiteKing.mask() & CENTERSQUARESMASK) == 0)
            whiteKing = null;
        if ((blackKing.mask() & CENTERSQUARESMASK) == 0)
            blackKing = null;
        if (whiteKing == null) {
            if (blackKing != null)
                fideResult("0-1");
        } else if (blackKing == null) {
            fideResult("1-0");
        } else {
            if (getResult() != null && whiteKing.white() == blackKing.white()) {
                if (whiteKing.white())
                    setResult("1-0");
                else
                    setResult("0-1");
            } else
                setResult("1/2-1/2");
        }
        return this;
    }

    /**
     * Sets a decisive result only when none is set yet or the kings went back to E1 and E8 first.
     */
    private void fideResult(String result) {
        if (clear || getResult() == null)
            setResult(result);
    }

    protected void feedback(LiveGameFeedback feedback) {
        feedbackBoardPresent(feedback);
        feedbackGameResult(feedback);
    }

}
