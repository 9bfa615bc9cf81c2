/*
 * Turns a pairing into its number, or, through the nested Full variant, into the tournament name
 * followed by that number. Both return an empty string for a null pairing but null when the
 * pairing has no number.
 */
package com.caldetor.livechess.fx.formatter;

import com.caldetor.chess.javafx.entity.EntityFormatter;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;

public class PairingFormatter extends EntityFormatter<Pairing>
{

	public static final PairingFormatter DEFAULT = new PairingFormatter();
	
	public static final Full FULL = new Full();

	public static class Full extends EntityFormatter<Pairing>
	{
		private Full()
		{
			super(Pairing.NR);
		}

		@Override
		public String toString(Pairing pairing)
		{
			if (pairing == null)
				return "";

			Integer nr = pairing.getNr();

			if (nr == null)
				return null;

			// Falls back to the bare number when the round or its tournament is missing. For
			// example, tournament "Open" and number 4 give "Open 4".
			Round round = pairing.getRound();

			if (round == null)
				return nr.toString();

			Tournament tournament = round.getTournament();

			if (tournament == null)
				return nr.toString();

			return tournament.getName() + " " + nr;
		}

	}

	private PairingFormatter()
	{
		super(Pairing.NR);
	}

	@Override
	public String toString(Pairing pairing)
	{
		if (pairing == null)
			return "";

		Integer nr = pairing.getNr();

		if (nr == null)
			return null;

		return nr.toString();
	}

}
