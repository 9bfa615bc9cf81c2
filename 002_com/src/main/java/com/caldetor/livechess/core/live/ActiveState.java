/*
 * Base for the live-game states in which an e-board game is being recorded into a tournament game.
 * Both constructors take over a game, mark it as playing and attach the e-board's clock to it.
 * cancel and a decisive result leave the state, and each first sets the tracked e-game's last
 * position. Subclasses inherit the clock, highlight and result handling.
 */
package com.caldetor.livechess.core.live;

import com.teldador.chess.core.Square;
import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EBoardResult;
import com.caldetor.livechess.common.domain.EGame;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.ui.UICommon;

abstract class ActiveState extends LiveGameState
{
	/**
	 * Bitmask with only D4, D5, E4 and E5 set, so a square is central when its own mask shares a
	 * bit with it.
	 */
	public static final long CENTERSQUARESMASK = Square.D4.mask()|Square.D5.mask()|Square.E4.mask()|Square.E5.mask();
	
	protected Game game;
	protected EGame trackedEGame;
	
	/**
	 * Used when moving between active states: the same game and tracked e-game carry over, and
	 * playing and the clock are set on the game again from the inherited eBoard.
	 */
	protected ActiveState(ActiveState state)
	{
		super(state);
		game = state.game;
		game.setPlaying(true);
		trackedEGame = state.trackedEGame;
		game.setClock(eBoard.getEClock());
	}
	
	/**
	 * Entry from any other state: the tracked e-game starts as whatever e-game that state held.
	 */
	protected ActiveState(LiveGameState state,Game tournamentGame)
	{
		super(state);
		game = tournamentGame;
		game.setPlaying(true);
		trackedEGame = state.eGame;
		game.setClock(eBoard.getEClock());
	}

	protected boolean isCenterSquare(Square square)
	{
		// A null square is never central; otherwise one shared bit with the mask is enough.
		return square!=null&&(square.mask()&CENTERSQUARESMASK)!=0;
	}

	@Override
	public EGame getEGame()
	{
		return trackedEGame;
	}

	@Override
	public boolean mayEditResult()
	{
		return false;
	}
	
	@Override
	public LiveGameState finished()
	{
		return FinishedState.enter(this);
	}

	@Override
	public boolean mayFinish()
	{
		return true;
	}

	@Override
	public boolean isPlayed()
	{
		return false;
	}

	@Override
	public LiveGameState cancel()
	{
		// Declining the dialog returns this same state, so no transition takes place.
		if (!UICommon.confirm(null,"Cancel move registration","By cancelling you will loose recent changes in the e-board memory for this game")) return this;
		trackedEGame.lastPosition(Integer.MAX_VALUE);
		// The game is released from playing and from the clock before the board goes back to idle.
		game.setPlaying(false);
		game.setClock(null);
		return IdleState.enter(this);
	}
	
	@Override
	public boolean mayCancel()
	{
		return true;
	}
	
	@Override
	public Game getGame()
	{
		return game;
	}

	@Override
	public void remove()
	{
		game.setPlaying(false);
	}
	
	@Override
	public long getHighlight()
	{
		// The highlight mask comes from delta between the tracked e-game's board and the e-board's
		// current board.
		return trackedEGame.getBoard().delta(eBoard.getBoard());
	}
	
	@Override
	public boolean isActive()
	{
		return true;
	}

	@Override
	public LiveGameState clockChangeEvent(EBoard eBoard)
	{
		super.clockChangeEvent(eBoard);
		game.setClock(eBoard.getEClock());
		return this;
	}
	
	@Override
	public LiveGameState resultChangeEvent(EBoard eboard,EBoardResult result)
	{
		// Only DRAW, BLACK_WIN and WHITE_WIN finish the game; any other result keeps this state.
		// For example, WHITE_WIN stores "1-0", fixes the last position at the current position and
		// enters the finished state.
		switch (result)
		{
		case DRAW:
			setResult("1/2-1/2");
			break;
		case BLACK_WIN:
			setResult("0-1");
			break;
		case WHITE_WIN:
			setResult("1-0");
			break;
		default:
			return this;
		}
		trackedEGame.lastPosition(trackedEGame.getPosition());
		return finished();
	}
}
