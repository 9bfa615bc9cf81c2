/*
 * State of a board with no game running: it can be disabled or started, and its feedback explains
 * what blocks or describes the board.
 */
package com.caldetor.livechess.core.live;

import com.caldetor.livechess.common.domain.EGame;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.ui.UICommon;

import javax.swing.Icon;

public class IdleState extends LiveGameState {
    public static LiveGameState enter(LiveGameState state) {
        return new IdleState(state);
    }

    IdleState(ActiveState state) {
        super(state);
    }

    IdleState(LiveGameState state) {
        super(state);
    }

    public IdleState(DefaultLiveBoard liveGame) {
        super(liveGame);
    }

    public Icon getIcon() {
        return UICommon.icon("status-offline");
    }

    public EGame getEGame() { return null; }
    public LiveGameState offline() {return this;}
    public LiveGameState disable() {return DisableState.enter(this);}
    public boolean mayDisable() { return true; }
    /**
     * Needs both a tournament game for this board and an e-board.
     */
    public boolean mayStart() {return getGame() != null && eBoard != null;}

    public LiveGameState start() {
        Game tgame = getGame();
        if (tgame == null)
            return this;
        return ReadyState.enter(this, tgame);
    }

    /**
     * Like start, but stays idle when the game already has moves, so a played game is not
     * restarted.
     */
    public LiveGameState safeStart() {
        Game tgame = getGame();
        if (tgame == null)
            return this;
        if (tgame.getMoves() != null)
            return this;
        return ReadyState.enter(this, tgame);
    }

    /**
     * A played game reports its result and GAME_PLAYED; board presence is always checked; then a
     * missing active round or a missing game for this board number is reported.
     */
    protected void feedback(LiveGameFeedback feedback) {
        if (isPlayed()) {
            feedbackGameResult(feedback);
            feedback.addMessage(LiveGameMessage.GAME_PLAYED);
        }
        feedbackBoardPresent(feedback);
        Round r = getActiveRound();
        if (r == null)
            feedback.addMessage(LiveGameMessage.NO_ACTIVE_ROUND);
        else if (r.getGame(getNr()) == null)
            feedback.addMessage(LiveGameMessage.NO_GAME);
    }
}
