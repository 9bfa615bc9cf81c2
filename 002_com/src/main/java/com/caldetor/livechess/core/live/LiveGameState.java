package com.caldetor.livechess.core.live;

import com.teldador.chess.core.Chess;
import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EBoardResult;
import com.caldetor.livechess.common.domain.EClock;
import com.caldetor.livechess.common.domain.EGame;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.util.NameUtil;
import com.caldetor.livechess.ui.UICommon;

import javax.swing.Icon;

/**
 * Base of the live board state machine. Every event method returns the next state, which may be
 * this same object. By default events change nothing and every "may" action is refused.
 */
public abstract class LiveGameState {

	protected DefaultLiveBoard liveBoard;

	protected EBoard eBoard;
	
	protected EGame eGame;

	/**
	 * The new state shares the driver board, the driver game and the live board of the state it
	 * replaces, so a transition never loses hardware references.
	 */
	protected LiveGameState(LiveGameState state) {
		this.liveBoard = state.liveBoard;
		this.eBoard = state.eBoard;
		this.eGame = state.eGame;
	}
	
	/**
	 * eBoard and eGame stay null until the first change event from the driver.
	 */
	protected LiveGameState(DefaultLiveBoard game) {
		this.liveBoard = game;
	}
	
	public Icon getIcon() {
		return UICommon.blank();
	}

	/* ------------------------------------------------------------------------
	 * configuration transitions
	 */

	public LiveGameState online() {
		return this;
	}
	
	public LiveGameState offline() {
		// Going offline while already idle keeps the same object instead of building a new
		// IdleState.
		if (this instanceof IdleState) {
			return this;
		}
		return IdleState.enter(this);
	}

	public LiveGameState enable() {
		return this;
	}

	public LiveGameState disable() {
		return this;
	}

	/* ------------------------------------------------------------------------
	 * game transitions
	 */

	/** Cancel event. */
	public LiveGameState cancel() {
		return this;
	}

	/** Start event. */
	public LiveGameState start() {
		return this;
	}

	public LiveGameState safeStart() {
		return this;
	}
	
	/** Finished event. */
	public LiveGameState finished() {
		return this;
	}

	/** Playing event. */
	public LiveGameState playing() {
		return this;
	}

	/** Complete event. */
	public LiveGameState complete() {
		return this;
	}

	/* ------------------------------------------------------------------------
	 * UI Actions
	 */

	/** Predicate if the disable action is allowed. */
	public boolean mayDisable() {
		return false;
	}

	/** Predicate if the start action is allowed. */
	public boolean mayStart() {
		return false;
	}

	/** Predicate if the play action is allowed. */
	public boolean mayPlay() {
		return false;
	}

	/** Predicate if the finish action is allowed. */
	public boolean mayFinish() {
		return false;
	}

	/** Predicate if the cancel action is allowed. */
	public boolean mayCancel() {
		return false;
	}

	/** Predicate if the enable action is allowed. */
	public boolean mayEnable() {
		return false;
	}

	/** Predicate if the complete action is allowed. */
	public boolean mayComplete() {
		return false;
	}

	/** Predicate if the result property of the game may be edited. */
	public boolean mayEditResult() {
		// A result can be edited whenever the active round has a game at this board number,
		// whatever the state.
		return getGame() != null;
	}

	/** Predicate if this state has highlighting. */
	public boolean showHightlight() {
		return false;
	}

	/* ------------------------------------------------------------------------
	 * functional properties
	 */

	/** Collect the feedback messages for the current state. */
	public LiveGameFeedback getFeedback() {
		// Each call starts from an empty feedback, so messages never carry over between calls.
		LiveGameFeedback feedback = new LiveGameFeedback();
		feedback(feedback);
		return feedback;
	}

	/** Subclass method for {@link #getFeedback()}. */
	protected void feedback(LiveGameFeedback feedback) {
	}

	/** Add a conditional message about a missing or dead board. */
	protected void feedbackBoardPresent(LiveGameFeedback feedback) {
		// A missing board and a dead board are reported separately, and at most one of the two is
		// added.
		if (eBoard == null) {
			feedback.addMessage(LiveGameMessage.NO_BOARD);
		} else if (!eBoard.isAlive()) {
			feedback.addMessage(LiveGameMessage.DEAD_BOARD);
		}
	}

	/** Add a conditional message when the board is not in the initial position. */
	protected void feedbackBoardBegin(LiveGameFeedback feedback) {
		// With no board this adds nothing; feedbackBoardPresent already reports that case.
		if (eBoard == null) {
			return;
		}
		if (eBoard.getBoard().equals(Chess.BOARD_DEFAULT)) {
			return;
		}
		feedback.addMessage(LiveGameMessage.BAD_BOARD);
	}

	/** Add a conditional message if the clock is ready for a new game. */
	protected void feedbackClockReady(LiveGameFeedback feedback) {
		EClock eClock = feedbackClockPresent(feedback);
		if (eClock == null) {
			return;
		}
		// lever position
		if (eClock.isBlackTurn()) {
			feedback.addMessage(LiveGameMessage.BAD_LEVER_POSITION);
		}
		// must not be running
		if (eClock.isRunning()) {
			// A running clock skips the start value check, since the shown times are changing.
			feedback.addMessage(LiveGameMessage.CLOCK_RUNNING);
			return;
		}
		// clock value to start the game
		Integer beginClock = liveBoard.getTournament().getClockAtBegin();
		// With no start value configured for the tournament, the clock times are not checked.
		if (beginClock == null) {
			return;
		}
		// Both sides must show exactly the tournament's start value.
		if (eClock.getWhiteAdjusted() != beginClock || eClock.getBlackAdjusted() != beginClock) {
			feedback.addMessage(LiveGameMessage.BAD_CLOCK);
		}
		// not running, make sure that we are not running
		feedbackClockNotRunning(feedback);
	}

	/** Ensure that a clock is present. */
	protected EClock feedbackClockPresent(LiveGameFeedback feedback) {
		// With clock checks turned off this returns null, so callers add no clock messages at all.
		// When checks are on, eBoard must not be null.
		if (!liveBoard.isCheckClock()) {
			return null;
		}
		EClock eClock = eBoard.getEClock();
		if (eClock == null) {
			feedback.addMessage(LiveGameMessage.NO_CLOCK);
		} else {
			// A low battery is reported unless the live board ignores it, and the clock is still
			// returned.
			if (eClock.isBattery() && !liveBoard.isIgnoreBattery()) {
				feedback.addMessage(LiveGameMessage.CLOCK_BATTERY_LOW);
			}
		}
		return eClock;
	}

	/** Add a conditional message if the clock is running. */
	protected EClock feedbackClockNotRunning(LiveGameFeedback feedback) {
		EClock eClock = feedbackClockPresent(feedback);
		if (eClock == null) {
			return null;
		}
		if (eClock.isRunning()) {
			feedback.addMessage(LiveGameMessage.CLOCK_RUNNING);
		}
		return eClock;
	}

	/** Add a conditional message if the clock is not running. */
	protected EClock feedbackClockRunning(LiveGameFeedback feedback) {
		EClock eClock = feedbackClockPresent(feedback);
		if (eClock == null) {
			return null;
		}
		if (!eClock.isRunning()) {
			feedback.addMessage(LiveGameMessage.CLOCK_NOT_RUNNING);
		}
		return eClock;
	}

	/** Add a conditional message if the game result is unknown. */
	protected void feedbackGameResult(LiveGameFeedback feedback) {
		// Needs a game at this board number in the active round; a null game is not handled here.
		Game game = getGame();
		if (game.getResult() == null) {
			feedback.addMessage(LiveGameMessage.RESULT_UNKNOWN);
		}
	}

	/* ------------------------------------------------------------------------
	 * driver callbacks
	 */

	public void remove() {
	}

	/* ------------------------------------------------------------------------
	 * hardware
	 */

	/** Get the physical board reported by the driver. */
	public EBoard getEBoard() {
		return eBoard;
	}
	
	/** Get the logical EGame. */
	public EGame getEGame() {
		return eGame;
	}

	/** Get the physical clock reported by the driver. */
	public EClock getEClock() {
		// Null when the driver reports no board.
		EBoard eBoard = getEBoard();
		if (eBoard == null) {
			return null;
		}
		return eBoard.getEClock();
	}

	/* ------------------------------------------------------------------------
	 * driver callbacks
	 */

	public LiveGameState clockChangeEvent(EBoard eBoard) {
		return this;
	}

	/** Called for the current state when the driver state changes. */
	public final LiveGameState onGameChangeEvent(EBoard eBoard, EGame eGame) {
		this.eBoard = eBoard;
		if (eBoard == null) {
			this.eGame = eGame;
			return offline();
		}
		return onGameChangeEvent(eGame);
	}
	
	public LiveGameState onGameChangeEvent(EGame eGame) {
		this.eGame = eGame;
		return this;
	}

	public LiveGameState stateChangeEvent(EBoard eBoard) {
		return this;
	}

	public LiveGameState tournamentChangeEvent(Object object) {
		return this;
	}

	public LiveGameState resultChangeEvent(EBoard eboard, EBoardResult result) {
		return this;
	}

	/** Check if the game has moves. */
	public boolean isPlayed() {
		// A game counts as played as soon as its moves are non-null, even if no plies were ever
		// added.
		Game game = getGame();
		return game != null && game.getMoves() != null;
	}

	public boolean isActive() {
		return false;
	}

	public boolean isDisabled() {
		return false;
	}

	/* ------------------------------------------------------------------------
	 * results
	 */

	/** Get the position that will be highlighted for the current state. */
	public long getHighlight() {
		// The default highlight is 0; states that show a difference from a reference position
		// override this.
		return 0;
	}

	/** Get the active round. */
	public Round getActiveRound() {
		return liveBoard.getTournament().getActiveRound();
	}

	/** Get the game number. */
	public int getNr() {
		return liveBoard.getNr();
	}

	/** Get the live game. */
	public Game getGame() {
		Round round = getActiveRound();
		if (round == null) {
			return null;
		}
		// The game is looked up by this live board's number in the active round. The result is
		// null when there is no active round.
		return round.getGame(getNr());
	}

	/** Get the White name. */ 
	public String getWhite() {
		Game game = getGame();
		if (game == null) {
			return null;
		}
		return NameUtil.getName(game.getWhite());
	}

	/** Get the Black name. */ 
	public String getBlack() {
		Game game = getGame();
		if (game == null) {
			return null;
		}
		return NameUtil.getName(game.getBlack());
	}

	/** Get the game result from the tracked game. */
	public String getResult() {
		Game game = getGame();
		if (game != null) {
			return game.getResult();
		}
		return null;
	}

	/** Set the game result. */
	public LiveGameState setResult(String result) {
		Game game = getGame();
		if (game == null) {
			return this;
		}
		String old = game.getResult();
		// The same reference, including both null, leaves the game untouched.
		if (old == result) {
			return this;
		}
		// An equal result is not written again, so the game's setter only runs on a real change.
		if (old != null && old.equals(result)) {
			return this;
		}
		game.setResult(result);
		return this;
	}

	/** Set the game moves. */
	protected void setMoves(String moves) {
		// Needs a game at this board number; with none this throws NullPointerException.
		getGame().setMoves(moves);
	}


}
