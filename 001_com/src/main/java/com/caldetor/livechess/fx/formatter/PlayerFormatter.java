/*
 * Renders a player as title, last name, first and middle names and a parenthesised federation
 * code, each passed with its own separator. The prefix goes first; DEFAULT sets it to the empty
 * string.
 */
package com.caldetor.livechess.fx.formatter;

import com.caldetor.chess.javafx.entity.EntityFormatter;
import com.caldetor.chess.util.StringConcat;
import com.caldetor.livechess.api.constants.FIDEFederation;
import com.caldetor.livechess.api.model.Player;

public class PlayerFormatter extends EntityFormatter<Player>
{

	public static final PlayerFormatter DEFAULT = new PlayerFormatter();
	private String prefix;

	private PlayerFormatter()
	{
		this("");
	}

	public PlayerFormatter(String prefix)
	{
		super(Player.LNAME, Player.FNAME, Player.MNAME, Player.FIDETITLE, Player.FIDEFEDERATION);
		this.prefix = prefix;
	}

	@Override
	public String toString(Player player)
	{
		if (player == null)
			return null;

		StringConcat c = new StringConcat(prefix);

		c.add(player.getTitle(), " ");
		c.add(player.getLastName(), ", ");
		c.add(player.getFirstName(), " ");
		c.add(player.getMiddleName(), " ");

		FIDEFederation code = player.getFederation();
		// Guarded because code.toString() would throw on a null federation. The last part is
		// passed with a null separator.
		if (code != null)
			c.add('(' + code.toString() + ')', null);

		return c.toString();
	}

}
