/*
 * Supplies per-column getters, setters and lookup lists for a game table, matched to the column
 * names in DEF, with subclasses supplying the selectable players. The static block builds the
 * default column layout, sorted by board number and stored under the gameTable key, and RESULTS
 * lists the result strings offered for editing.
 */
package com.caldetor.livechess.core.ui.game;

import com.caldetor.common.ui.binding.components.table.TablePreference;
import com.caldetor.common.ui.binding.components.table.TablePreferenceBuilder;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Player;
import com.caldetor.livechess.ui.JsonTablePreferenceManager;
import com.caldetor.livechess.ui.UICommon;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

public abstract class GameTable
{
	/**
	 * Both lookupWhite and lookupBlack return this same list, so either side can pick any of these
	 * players.
	 */
	protected abstract List<? extends Player> players();
	
	public int getNr(Game game)
	{
		return game.getNr();
	}
	
	public Player getWhite(Game game)
	{
		return game.getWhite();
	}
	
	public void setWhite(Game game, Player player)
	{
		game.setWhite(player);
	}

	public List<? extends Player> lookupWhite(Game game)
	{
		return players();
	}
	
	public Player getBlack(Game game)
	{
		return game.getBlack();
	}
	
	public void setBlack(Game game, Player player)
	{
		game.setBlack(player);
	}
	
	public List<? extends Player> lookupBlack(Game game)
	{
		return players();
	}
	
	public String getResult(Game game)
	{
		return game.getResult();
	}
	
	public void setResult(Game game, String result)
	{
		game.setResult(result);
	}
	
	public List<String> lookupResult(Game game)
	{
		return Arrays.asList(RESULTS);
	}
	
	/**
	 * A null game, or one that is not playing, shows no icon.
	 */
	public Icon getPlaying(Game game)
	{
		if (game != null && game.isPlaying())
			return UICommon.icon("status-busy");
		return null;
	}
	
	/**
	 * A tick marks a game with any move text at all; null or empty text gets a cross.
	 */
	public Icon getMoves(Game game)
	{
		String moves = game.getMoves();
		if (moves == null || moves.length() == 0)
			return UICommon.icon("cross");
		return UICommon.icon("tick");
	}
	
	public String getComment(Game game)
	{
		return game.getComment();
	}
	
	public void setComment(Game game, String comment)
	{
		game.setComment(comment);
	}
	
	public static final TablePreference DEF;
	
	static
	{
		TablePreferenceBuilder b = new TablePreferenceBuilder();
		// Only white, black, result and comment are editable, and those are the columns with
		// setters above.
		b.column("nr").title("Nr").width(10).center();
		b.column("white").title("White").width(50).editable();
		b.column("black").title("Black").width(50).editable();
		b.column("result").title("Result").width(35).center().editable();
		b.column("moves").title("Moves ?").width(10).center();
		b.column("playing").title("Playing ?").width(10).center();
		b.column("comment").title("Comment").width(80).editable();
		b.setComparator(GameSorter.DEFAULT);
		b.setReorderable(true);
		DEF = b.getTablePreference();
		DEF.setManager(new JsonTablePreferenceManager(DEF, "gameTable"));
	}
	
	/**
	 * The trailing null entry lets a game be set back to having no result.
	 */
	public static final String[] RESULTS = { "1-0", "0-1", "1/2-1/2", "1-0 ff", "0-1 ff", null };
}
