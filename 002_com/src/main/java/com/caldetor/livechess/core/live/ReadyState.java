/*
 * Holds a connected board that is not yet in the initial position and waits for it to be set up.
 * Entering this state clears the tracked game's result and moves. The state hands over to
 * BeginState as soon as the board matches the default position, both on entry and on every later
 * game change. The playing() event moves on to PlayingState.
 */
package com.caldetor.livechess.core.live;

import com.teldador.chess.core.Chess;
import com.caldetor.livechess.common.domain.EGame;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.ui.UICommon;

import javax.swing.Icon;

public class ReadyState extends ActiveState {

	/**
	 * Without a board, the caller's state is returned unchanged, so nothing is cleared.
	 */
	public static LiveGameState enter(LiveGameState state, Game tgame) {
		// check if the board is present
		if (state.eBoard == null) {
			return state;
		}
		
		// clear the result and moves of the tracked game if we end up here
		tgame.setResult(null);
		tgame.setMoves(null);
		// do a board check
		if (isBegin(state)) {
			return BeginState.enter(state, tgame);
		}
		return new ReadyState(state, tgame);
	}

	private static boolean isBegin(LiveGameState state) {
		return state.eBoard.getBoard().equals(Chess.BOARD_DEFAULT);
	}

	ReadyState(LiveGameState state, Game tgame) {
		super(state, tgame);
	}

	@Override
	public Icon getIcon() {
		return UICommon.icon("status");
	}

	@Override
	public LiveGameState playing() {
		return PlayingState.enter(this);
	}

	@Override
	public boolean mayPlay() {
		return true;
	}

	@Override
	public long getHighlight() {
		// Highlights the difference that Board.delta reports against the initial position.
		return eBoard.getBoard().delta(Chess.BOARD_DEFAULT);
	}

	@Override
	protected void feedback(LiveGameFeedback feedback) {
		feedbackBoardPresent(feedback);
		feedbackBoardBegin(feedback);
		feedbackClockReady(feedback);
	}

	@Override
	public LiveGameState onGameChangeEvent(EGame eGame) {
		super.onGameChangeEvent(eGame);
		trackedEGame = eGame;

		if (isBegin(this)) {
			return BeginState.enter(this);
		}
		return this;
	}
}
