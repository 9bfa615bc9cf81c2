/*
 * Shows a tournament by its name. It returns an empty string for a null tournament and otherwise
 * whatever getName yields, null included.
 */
package com.caldetor.livechess.fx.formatter;

import com.caldetor.chess.javafx.entity.EntityFormatter;
import com.caldetor.livechess.api.model.Tournament;

public class TournamentFormatter extends EntityFormatter<Tournament>
{

	public static final TournamentFormatter DEFAULT = new TournamentFormatter();

	private TournamentFormatter()
	{
		super(Tournament.NAME);
	}

	@Override
	public String toString(Tournament tournament)
	{
		if (tournament == null)
			return "";

		return tournament.getName();
	}

}
