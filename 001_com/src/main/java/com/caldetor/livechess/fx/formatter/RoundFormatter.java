/*
 * Shows a round by its number, giving an empty string for a null round but null for a round
 * without a number.
 */
package com.caldetor.livechess.fx.formatter;

import com.caldetor.chess.javafx.entity.EntityFormatter;
import com.caldetor.livechess.api.model.Round;

public class RoundFormatter extends EntityFormatter<Round>
{

	public static final RoundFormatter DEFAULT = new RoundFormatter();
	
	private RoundFormatter()
	{
		super(Round.NR);
	}

	@Override
	public String toString(Round round)
	{
		if (round == null)
			return "";

		Integer nr = round.getNr();

		if (nr == null)
			return null;

		return nr.toString();
	}

}
