/*
 * Builds a one-line game label from an optional prefix followed by description, round and table,
 * each passed with its own separator. When the result is no longer than the prefix, the configured
 * default text is returned instead, which is null for the shared DEFAULT.
 */
package com.caldetor.livechess.fx.formatter;

import com.caldetor.chess.javafx.entity.EntityFormatter;
import com.caldetor.chess.util.StringConcat;
import com.caldetor.livechess.api.model.GameInfo;

public class GameInfoFormatter extends EntityFormatter<GameInfo>
{

	public static final GameInfoFormatter DEFAULT = new GameInfoFormatter();

	private String defaultString;
	private String prefix;
	
	private GameInfoFormatter()
	{
		this(null, null);
	}
	
	public GameInfoFormatter(String defaultString, String prefix)
	{
		super(GameInfo.DESCRIPTION, GameInfo.ROUND, GameInfo.TABLE);
		this.defaultString = defaultString;
		this.prefix = prefix;
	}

	@Override
	public String toString(GameInfo game)
	{
		if (game == null)
			return null;
		
		String description = game.getDescription();
		Integer round = game.getRound();
		Integer table = game.getTable();
		
		StringConcat c = new StringConcat(prefix);
		
		c.add(description, ", ");
		c.add("Round ", round, ", ");
		c.add("Table ", table, null);

		// Output no longer than the prefix is treated as empty. With prefix "Game: " (length 6),
		// only text longer than 6 characters is returned; otherwise defaultString is returned.
		if (c.length() > (prefix == null ? 0 : prefix.length()))
			return c.toString();
		
		return defaultString;
    }

}
