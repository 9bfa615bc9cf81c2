/*
 * Deletes a whole tournament through the tournament service. check warns when
 * TournamentOperations.hasData finds players or any round with pairings. run removes the
 * tournament, which stays readable through getTournament.
 */
package com.caldetor.livechess.operations.tournament;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.TournamentService;

@APIOperation.Description("Remove a tournament")
public class RemoveTournament extends APIOperation {

	private Tournament tournament;
	
	public RemoveTournament(Tournament tournament) {
		super();
		this.tournament = tournament;
	}

	@Override
	public APIOperation.Report check() {
		// An empty tournament, with no players and no pairings in any round, is removed without
		// warning.
		if(TournamentOperations.hasData(tournament)) return warning("The tournament has information.\n\nYou will lose it when removing this tournament.");
		return ok();
	}

	@Override
	protected Report run() {
		ServiceAccess.get(TournamentService.class).removeTournament(tournament);
		return ok();
	}

	public Tournament getTournament() {
		return tournament;
	}
	
}
