/*
 * Live board state for a switched-off board: it has no e-board, no e-game and no highlight, and
 * enable is its only way out, back to idle.
 */
package com.caldetor.livechess.core.live;

import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EGame;

public class DisableState extends LiveGameState {
    public static LiveGameState enter(LiveGameState state) {
        return new DisableState(state);
    }
    /**
     * Entering from another state marks the board disabled; the board-only constructor leaves the
     * flag untouched.
     */
    public DisableState(LiveGameState state) {
        super(state);
        liveBoard.disabled(true);
    }

    public DisableState(DefaultLiveBoard liveGame) {
        super(liveGame);
    }

    public EBoard getEBoard() {
        return null;
    }

    public EGame getEGame() {
        return null;
    }

    public long getHighlight() {
        return 0;
    }

    public LiveGameState enable() {
        liveBoard.disabled(false);
        return IdleState.enter(this);
    }
    public boolean mayEnable() { return true; }
    public boolean isDisabled() { return true; }
}
