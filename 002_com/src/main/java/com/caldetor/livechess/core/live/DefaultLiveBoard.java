/*
 * One numbered board of a live tournament, binding an e-board id to a state machine of
 * LiveGameState objects. Each event method asks the current state for its successor and passes it
 * to transition, which installs it and tells the owning tournament about state, clock and board
 * changes. The settings disabled, checkClock, ignoreBattery and the board setup are saved through
 * the tournament's save request. init must run before any event, since it sets the tournament and
 * the first state.
 */
package com.caldetor.livechess.core.live;

import com.teldador.chess.core.Board;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.caldetor.livechess.common.domain.BoardSetup;
import com.caldetor.livechess.common.domain.DGTEBoardId;
import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EBoardId;
import com.caldetor.livechess.common.domain.EBoardResult;
import com.caldetor.livechess.common.domain.EClock;
import com.caldetor.livechess.common.domain.EGame;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.live.LiveBoard;

public class DefaultLiveBoard implements LiveBoard
{
	private DefaultLiveBoard() {}
	
	DefaultLiveBoard(int nr,DGTEBoardId id)
	{
		this.nr = nr;
		this.id = id;
	}
	
	/**
	 * The first state follows the stored disabled flag; feedback is cached so later changes can be
	 * found by comparison.
	 */
	void init(DefaultLiveTournament tournament)
	{
		this.tournament = tournament;

		if (disabled)
			state = new DisableState(this);
		else
			state = new IdleState(this);

		feedback = state.getFeedback();
	}

	private DefaultLiveTournament tournament;	
	private int nr;
	private DGTEBoardId id;
	private boolean disabled = false;
	private boolean checkClock = true;
	private boolean ignoreBattery = false;
	
	private LiveGameState state;
	private LiveGameFeedback feedback;
	private EClock eClock;
	private BoardSetup boardSetup;

	@JsonIgnore
	public BoardSetup getBoardSetup()
	{
		return boardSetup;
	}
	
	public void setBoardSetup(BoardSetup setup)
	{
		// Compared by identity, so only a different setup object is saved and reported.
		if (boardSetup==setup) return;
		boardSetup = setup;
		requestSave();
		fireStateChange();
	}

	@Override
	@JsonIgnore
	public Game getGame()
	{
		return state.getGame();
	}
	
	@Override
	public int getNr()
	{
		return nr;
	}

	@JsonIgnore
	public EBoardId getId()
	{
		return id;
	}

	/**
	 * In JSON the id is only the e-board address; setJsonId builds a new DGTEBoardId from it.
	 */
	@JsonProperty("id")
	private int getJsonId()
	{
		return id.getAddress();
	}
	
	@JsonProperty("id")
	private void setJsonId(int address)
	{
		id=new DGTEBoardId(address);
	}
	
	@JsonIgnore
	public boolean isPlayed()
	{
		return state.isPlayed();
	}
	
	@JsonIgnore
	public LiveGameState getState()
	{
		return state;
	}
	
	@JsonIgnore
	public boolean isDisabled()
	{
		return state.isDisabled();
	}
	
	/**
	 * Goes through the state machine; the stored disabled flag is changed separately by
	 * disabled(boolean).
	 */
	public void setDisabled(boolean value)
	{
		transition(value ? state.disable() : state.enable(),false);
	}
	
	void disabled(boolean value)
	{
		if (value==disabled) return;
		this.disabled = value;
		requestSave();
	}
	
	public boolean isCheckClock()
	{
		return checkClock;
	}
	
	@JsonProperty("checkClock")
	public void setJsonCheckClock(boolean checkClock)
	{
		this.checkClock = checkClock;
	}
	
	public void setCheckClock(boolean checkClock)
	{
		if (this.checkClock==checkClock) return;
		this.checkClock = checkClock;
		requestSave();
		fireStateChange();
	}
	
	public boolean isIgnoreBattery()
	{
		return ignoreBattery;
	}
	
	@JsonProperty("ignoreBattery")
	private void setJsonIgnoreBattery(boolean ignoreBattery)
	{
		this.ignoreBattery = ignoreBattery;
	}
	
	public void setIgnoreBattery(boolean ignoreBattery)
	{
		if (this.ignoreBattery==ignoreBattery) return;
		this.ignoreBattery = ignoreBattery;
		requestSave();
		fireStateChange();
	}

	public void remove()
	{
		state.remove();
	}
	
	private void fireStateIfFeedbackChange()
	{
		// The tournament is told only when the new feedback is not equal to the cached one; the
		// clock is still checked each time.
		LiveGameFeedback feedback = state.getFeedback();
		if (!feedback.equals(this.feedback)) {
			this.feedback = feedback;
			tournament.changeState(this);
		}
		fireClockChange();
	}
	
	private void fireStateChange()
	{
		feedback = state.getFeedback();
		tournament.changeState(this);
		fireClockChange();
	}
	
	private void fireClockChange()
	{
		EClock eClock = state.getEClock();
		// Compared by reference, so only a different EClock object, or one appearing or going to
		// null, is reported.
		if (this.eClock != eClock)
		{
			this.eClock = eClock;
			tournament.changeClock(this);
		}
	}
	
	private void fireGameChange()
	{
		tournament.changeBoard(this);
	}
	
	private void requestSave()
	{
		// Guarded because settings can be set before init has attached the tournament.
		if (tournament!=null) tournament.requestSave();
	}
	
	/**
	 * If the state returns itself and change is false, only feedback and clock differences are
	 * reported. Otherwise the new state is installed, a full state change is fired, and a board
	 * change follows when change was passed as true or the e-game or e-board object differs
	 * between the old and new state.
	 */
	private void transition(LiveGameState newState,boolean change)
	{
		if (!change&&state==newState)
		{
			fireStateIfFeedbackChange();
		}
		else
		{
			change |= (state.getEGame()!=newState.getEGame()||state.getEBoard()!=newState.getEBoard());

			state = newState;
			fireStateChange();
			if (change)
				fireGameChange();
		}		
	}

	public void clockChangeEvent(EBoard eBoard)
	{
		transition(state.clockChangeEvent(eBoard),false);
	}

	public void stateChangeEvent(EBoard eBoard)
	{
		transition(state.stateChangeEvent(eBoard),false);
	}
	
	public void tournamentChangeEvent(Object object)
	{
		transition(state.tournamentChangeEvent(object),false);
	}

	public void gameChangeEvent(EGame eGame)
	{
		// The tournament's board change is fired after the transition whether or not the state
		// changed.
		transition(state.onGameChangeEvent(eGame),false);
		fireGameChange();
	}
	
	public void gameChangeEvent(EBoard eBoard,EGame eGame)
	{
		// Passing true takes the full state-change path even when the state returns itself.
		transition(state.onGameChangeEvent(eBoard,eGame),true);
		fireGameChange();
	}

	public void resultChangeEvent(EBoard eboard,EBoardResult result)
	{
		transition(state.resultChangeEvent(eboard,result),true);
		fireGameChange();
	}
	
	public void enableEvent()
	{
		transition(state.enable(),false);
	}

	public void disableEvent()
	{
		transition(state.disable(),false);
	}

	public void cancelEvent()
	{
		transition(state.cancel(),false);
	}

	public void completeEvent()
	{
		transition(state.complete(),false);
	}
	
	public void startEvent()
	{
		transition(state.start(),false);
	}
	
	public void finishedEvent()
	{
		transition(state.finished(),false);
	}
	
	public void playingEvent()
	{
		transition(state.playing(),false);
	}
	
	public void safeStartEvent()
	{
		transition(state.safeStart(),false);
	}
	
	@JsonIgnore
	public LiveGameFeedback getFeedback()
	{
		return feedback;
	}
	
	@Override
	@JsonIgnore
	public EClock getEClock()
	{
		return state.getEClock();
	}
	
	@Override
	@JsonIgnore
	public Board getBoard()
	{
		EBoard eBoard = state.getEBoard();
		// With no e-board attached there is no board.
		if (eBoard==null) return null;
		return eBoard.getBoard();
	}
	
	@JsonIgnore
	public boolean isActive()
	{
		return state.isActive();
	}
	
	@Override
	@JsonIgnore
	public Tournament getTournament()
	{
		return tournament.getTournament();
	}
	
	@JsonIgnore
	public DefaultLiveTournament getLiveTournament()
	{
		return tournament;
	}
}
