/*
 * Formats a game's result as localized text after an optional prefix, and can append the game's
 * trimmed comment in parentheses. The comment is only considered once the result has made the text
 * longer than the prefix. Otherwise the configured default text is returned, which is null for the
 * shared DEFAULT.
 */
package com.caldetor.livechess.fx.formatter;

import com.caldetor.chess.javafx.entity.EntityFormatter;
import com.caldetor.chess.util.StringConcat;
import com.caldetor.livechess.api.constants.Result;
import com.caldetor.livechess.api.model.GameInfo;
import com.caldetor.ui.util.i18n.I18NUtil;

public class GameInfoResultFormatter extends EntityFormatter<GameInfo>
{
	public static final GameInfoResultFormatter DEFAULT = new GameInfoResultFormatter();

	private String defaultString;
	private String prefix;
	/**
	 * Whether the game's comment is appended; DEFAULT leaves it off.
	 */
	private boolean comment;

	private GameInfoResultFormatter()
	{
		this(null, null, false);
	}

	public GameInfoResultFormatter(String defaultString, String prefix, boolean comment)
	{
		super(GameInfo.RESULT, GameInfo.COMMENT);
		this.defaultString = defaultString;
		this.prefix = prefix;
		this.comment = comment;
	}

	@Override
	public String toString(GameInfo game)
	{
		if (game == null)
			return null;

		Result result = game.getResult();
		
		StringConcat c = new StringConcat(prefix);

		if (result != null)
			c.add(I18NUtil.toString(result, null), ", ");

		// A missing result leaves only the prefix, so defaultString is used and the comment is
		// skipped even if the game has one.
		if (c.length() > (prefix == null ? 0 : prefix.length()))
		{
			if (comment)
			{
				String feedback = game.getComment();

				if (feedback != null)
				{
					// Trimming first means a comment of only whitespace adds nothing, rather than
					// parentheses around blanks.
					feedback = feedback.trim();
					if (feedback.length() > 0)
					{
						c.add(" (");
						c.add(feedback);
						c.add(")");
					}
				}
			}
			return c.toString();
		}

		return defaultString;
	}

}
