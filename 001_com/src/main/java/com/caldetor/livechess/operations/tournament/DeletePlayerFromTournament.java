/*
 * Removes players from a tournament and from every place in it that refers to them. The players
 * are put in a HashSet, so duplicates collapse. check walks the tournament's entity tree and warns
 * if any players are referenced outside the PLAYERS attribute. run clears them from every match it
 * finds.
 */
package com.caldetor.livechess.operations.tournament;

import com.caldetor.entity.EntitySearch;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.Player;
import com.caldetor.livechess.api.model.Tournament;

import java.util.Collection;
import java.util.HashSet;

@APIOperation.Description("Delete a player from the tournament")
public class DeletePlayerFromTournament extends APIOperation {

	private Tournament tournament;
	private HashSet<Player> players;
	
	public DeletePlayerFromTournament(Tournament tournament, Collection<Player> players) {
		super();
		this.tournament = tournament;
		// The HashSet drops repeated players, so each player is matched once.
		this.players = new HashSet<Player>(players);
	}

	public Tournament getTournament() {
		return tournament;
	}

	public Collection<Player> getPlayers() {
		return players;
	}
	
	@Override
	public Report check() {
		// Matches on the PLAYERS attribute itself are filtered out, so listing a player warns only
		// when that player also appears elsewhere, such as in a pairing.
		if(EntitySearch.walk(tournament).filter(m -> m.getAttribute() != Tournament.PLAYERS).filter(EntitySearch.matchEntity(players)).findFirst().isPresent())
			return warning("One or more players have pairings.\n\nThis pairing information will be erased.");
		return ok();
	}

	@Override
	public Report run() {
		// Unlike check, no attribute is filtered here, so the players are cleared from the
		// tournament's player list as well as from every other matching reference.
		EntitySearch.walk(tournament).filter(EntitySearch.matchEntity(players)).forEach(m -> m.clear(players));
		return ok();	
	}
	
}
