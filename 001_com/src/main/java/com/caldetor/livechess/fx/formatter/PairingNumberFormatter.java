/*
 * Labels a pairing after an optional prefix with its round number and table number, each following
 * a "Round " or "Table " label and joined with a comma separator.
 */
package com.caldetor.livechess.fx.formatter;

import com.caldetor.chess.javafx.entity.EntityFormatter;
import com.caldetor.chess.util.StringConcat;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Round;

public class PairingNumberFormatter extends EntityFormatter<Pairing>
{

	public static final PairingNumberFormatter DEFAULT = new PairingNumberFormatter();
	private String prefix;

	private PairingNumberFormatter()
	{
		this(null);
	}

	public PairingNumberFormatter(String prefix)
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

		// The round is used without a check, so the pairing must have a round; a null round throws
		// here.
		Integer roundNr = round.getNr();
		Integer tableNr = game.getNr();

		c.add("Round ", roundNr, ", ");
		c.add("Table ", tableNr, null);

		return c.toString();
	}

}
