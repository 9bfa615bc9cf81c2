/*
 * Builds a pairing title after an optional prefix: the tournament name, then the round number and
 * the table number, separated by commas.
 */
package com.caldetor.livechess.fx.formatter;

import com.caldetor.chess.javafx.entity.EntityFormatter;
import com.caldetor.chess.util.StringConcat;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;

public class PairingTitleFormatter extends EntityFormatter<Pairing>
{

	public static final PairingTitleFormatter DEFAULT = new PairingTitleFormatter();
	private String prefix;

	private PairingTitleFormatter()
	{
		this(null);
	}

	public PairingTitleFormatter(String prefix)
	{
		super(Pairing.ROUND, Pairing.NR);
		this.prefix = prefix;
	}

	@Override
	public String toString(Pairing game)
	{
		if (game == null)
			return null;

		StringConcat c = new StringConcat(prefix);
		Round round = game.getRound();
		// The pairing must have a round, and that round must have a tournament; if either is
		// missing, this throws. PairingFormatter.Full instead falls back to the bare number.
		Tournament t = round.getTournament();

		Integer roundNr = round.getNr();
		Integer tableNr = game.getNr();

		c.add(t.getName(), ", ");
		c.add("Round ", roundNr, ", ");
		c.add("Table ", tableNr, null);

		return c.toString();
	}

}
