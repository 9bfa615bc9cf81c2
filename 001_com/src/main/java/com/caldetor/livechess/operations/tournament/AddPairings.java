/*
 * Adds pairings to a round through the tournament service. The round and the pairing collection
 * are stored as passed in, check always returns ok(), and run forwards both in one addPairings
 * call.
 */
package com.caldetor.livechess.operations.tournament;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.services.TournamentService;

import java.util.Collection;

@APIOperation.Description("Remove a tournament")
public class AddPairings extends APIOperation {

	private Round round;
	private Collection<Pairing> pairings;
	
	public AddPairings(Round round, Collection<Pairing> pairings) {
		super();
		this.round = round;
		this.pairings = pairings;
	}

	@Override
	public APIOperation.Report check() {
		return ok();
	}

	@Override
	protected Report run() {
		// The stored collection is the caller's own object, so its contents at run time decide
		// which pairings are added.
		ServiceAccess.get(TournamentService.class).addPairings(round,pairings);
		return ok();
	}
	
}
