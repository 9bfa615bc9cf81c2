package com.caldetor.livechess.core.load;

import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Player;
import com.caldetor.livechess.common.domain.Round;

/**
 * Hook for strategies on how to merge tournaments if tournaments of the same
 * type are imported. 
 */
public interface TournamentMerge {

	/**
	 * Update the round <b>a</b> with the update contained in <b>b</b>.
	 */
	public void merge(Round a, Round b);

	/**
	 * Update the game <b>a</b> with the update contained in <b>b</b>.
	 */
	public void merge(Game a, Game b);

	/**
	 * Update the player <b>a</b> with the update contained in <b>b</b>.
	 */
	public void merge(Player a, Player b);

	/**
	 * A field from b replaces the one in a only when it is non-null, so an import can never clear
	 * a value. For example, a rating of 2100 merged with null stays 2100, and merged with 2200
	 * becomes 2200.
	 */
	public final static TournamentMerge ALL = new TournamentMerge() {

		public void merge(Round a, Round b) {
			a.setDate(ifset(a.getDate(), b.getDate()));
		}

		public void merge(Game a, Game b) {
			a.setBlack(ifset(a.getBlack(), b.getBlack()));
			a.setMoves(ifset(a.getMoves(), b.getMoves()));
			a.setResult(ifset(a.getResult(), b.getResult()));
			a.setWhite(ifset(a.getWhite(), b.getWhite()));
		}
		
		public void merge(Player a, Player b) {
			a.setCountry(ifset(a.getCountry(), b.getCountry()));
			a.setFirstName(ifset(a.getFirstName(), b.getFirstName()));
			a.setLastName(ifset(a.getLastName(), b.getLastName()));
			a.setRating(ifset(a.getRating(), b.getRating()));
			a.setTitle(ifset(a.getTitle(), b.getTitle()));
		}

		private <T> T ifset(T a, T b) {
			if (b == null) {
				return a;
			}
			return b;
		}
	};
}
