/*
 * Static tests for whether a tournament holds data that would be lost on removal. A tournament
 * counts as holding data when its player list is not empty or any of its rounds has at least one
 * pairing.
 */
package com.caldetor.livechess.operations.tournament;

import com.caldetor.livechess.api.model.Player;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;

import java.util.List;

public class TournamentOperations {

	/**
	 * Returns true at the first round with a non-empty pairing list; an empty rounds list gives
	 * false.
	 */
	public static boolean hasPairings(List<Round> rounds) {
		for(Round round : rounds) 
			if(!round.getPairings().isEmpty()) return true;
		return false;
	}

	public static boolean hasPlayers(List<Player> player) {
		return player.size() > 0;
	}
	
	/**
	 * Players are tested first, so the rounds are scanned only for a tournament with no players.
	 */
	public static boolean hasData(Tournament tournament) {
		return hasPlayers(tournament.getPlayers()) || hasPairings(tournament.getRounds());
	}

}
