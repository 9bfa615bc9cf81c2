/*
 * Active state for a game that has been started but has no recorded moves yet. It ignores results
 * reported by the board and moves to the playing state once the tracked e-game holds at least one
 * ply, either on a game change or through playing().
 */
package com.caldetor.livechess.core.live;

import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EBoardResult;
import com.caldetor.livechess.common.domain.EGame;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.ui.UICommon;

import javax.swing.Icon;

public class BeginState extends ActiveState
{
	public static LiveGameState enter(LiveGameState state,Game tournamentGame)
	{
		return new BeginState(state,tournamentGame);
	}
	
	public static LiveGameState enter(ReadyState state)
	{
		return new BeginState(state);
	}
	
	BeginState(ActiveState state)
	{
		super(state);
	}
	
	BeginState(LiveGameState state,Game tournamentGame)
	{
		super(state,tournamentGame);
	}

	@Override
	public Icon getIcon()
	{
		return UICommon.icon("status");
	}
	
	@Override
	public LiveGameState playing()
	{
		return PlayingState.enter(this);
	}

	@Override
	public boolean mayPlay()
	{
		return true;
	}

	@Override
	public LiveGameState resultChangeEvent(EBoard eboard,EBoardResult result)
	{
		return this;
	}
	
	@Override
	protected void feedback(LiveGameFeedback feedback)
	{
		feedbackBoardPresent(feedback);
		feedbackClockReady(feedback);
	}

	@Override
	public LiveGameState onGameChangeEvent(EGame eGame)
	{
		// The new e-game replaces the tracked one before the ply check, so the playing state takes
		// it over. A ply count of 0 stays here; 1 or more moves on to playing.
		super.onGameChangeEvent(eGame);
		trackedEGame = eGame;
		if (eGame.getPlyCount()>0) return playing();
		return this;
	}
}
