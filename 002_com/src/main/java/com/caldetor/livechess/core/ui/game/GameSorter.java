/*
 * Orders games by ascending board number; GameTable uses it as the default comparator.
 */
package com.caldetor.livechess.core.ui.game;

import com.caldetor.livechess.common.domain.Game;

import java.util.Comparator;

public class GameSorter implements Comparator<Game>
{
	public static final Comparator<?> DEFAULT = new GameSorter();
	
	@Override public int compare(Game a, Game b)
	{
		return a.getNr() - b.getNr();
	}
}
