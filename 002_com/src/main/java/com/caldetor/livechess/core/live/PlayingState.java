/*
 * Tracks a game in progress on a live board. When entered from another active state, it clears the
 * game result and copies any plies already read into the game's moves. Each game change event
 * refreshes the moves again. Play ends through finished() in three cases: the driver reports a
 * different game after at least two plies, both kings stand on centre squares, or reconstruction
 * reports FINISHING.
 */
package com.caldetor.livechess.core.live;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.teldador.chess.notation.ESAN;
import com.caldetor.livechess.common.domain.EGame;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.ReconstructionState;
import com.caldetor.livechess.ui.UICommon;

import javax.swing.Icon;

public class PlayingState extends ActiveState {

	public static LiveGameState enter(FinishedState state) {
		return new PlayingState(state);
	}

	public static LiveGameState enter(ReadyState state) {
		return new PlayingState(state);
	}

	public static LiveGameState enter(BeginState state) {
		return new PlayingState(state);
	}

	public static LiveGameState enter(LiveGameState state, Game tgame) {
		return new PlayingState(state, tgame);
	}

	/**
	 * The three typed enter overloads use this constructor. Only this path resets the result and
	 * seeds the moves; the tgame constructor leaves the game as it is.
	 */
	PlayingState(ActiveState state) {
		super(state);

		// reset the game result
		game.setResult(null);

		if (eGame.getPlyCount() > 0) {
			setMoves(ESAN.DEFAULT.toString(eGame.getPlies()));
		}
	}

	PlayingState(LiveGameState state, Game tgame) {
		super(state, tgame);
	}

	@Override
	public Icon getIcon() {
		return UICommon.icon("control");
	}

	@Override
	protected void feedback(LiveGameFeedback feedback) {
		feedbackBoardPresent(feedback);
		if (eGame.getState() == ReconstructionState.ERROR) {
			feedback.addMessage(LiveGameMessage.RECONSTRUCTION_ISSUE);
		}
		feedbackClockRunning(feedback);
	}

	@Override
	public LiveGameState onGameChangeEvent(EGame eGame) {
		super.onGameChangeEvent(eGame);

		// If the driver reports a new game after the tracked one reached two or more plies, the
		// old game is treated as over. With fewer plies, the new game simply replaces the tracked
		// one.
		if (eGame != trackedEGame) {
			if (trackedEGame.getPlyCount() >= 2) {
				return finished();
			}
			trackedEGame = eGame;
		}
		
		if (eGame.getPlyCount() > 0) {
			setMoves(ESAN.DEFAULT.toString(eGame.getPlies()));
		}

		Board board = eBoard.getBoard();
		Square white = board.findPiece(Piece.WhiteKing);
		Square black = board.findPiece(Piece.BlackKing);

		/*
		 * if both kings have been placed on center squares, set the result
		 * from their square colours and call finished
		 */
		if (isCenterSquare(white) && isCenterSquare(black)) {
			// When white() differs between the two king squares the result is a draw. When it is
			// true for both, White wins 1-0; when it is false for both, Black wins 0-1.
			if (white.white() != black.white()) {
				getGame().setResult("1/2-1/2");
			} else if (white.white()) {
				getGame().setResult("1-0");
			} else {
				getGame().setResult("0-1");
			}
			return finished();
		}

		// Reconstruction reporting FINISHING also ends play, whatever the king positions are.
		if (eGame.getState() == ReconstructionState.FINISHING) {
			return finished();
		}

		return this;
	}
}
