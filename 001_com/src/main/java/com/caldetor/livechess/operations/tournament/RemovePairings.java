/*
 * Removes pairings from a round through the tournament service. The pairings are copied at
 * construction. check first refuses when any pairing does not belong to the round, then warns
 * through TournamentSupport.pairingCheck if any have games. run passes the round and pairings to
 * removePairings.
 */
package com.caldetor.livechess.operations.tournament;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.services.TournamentService;

import java.util.ArrayList;
import java.util.Collection;

@APIOperation.Description("Remove a tournament")
public class RemovePairings extends APIOperation {

	private Round round;
	private Collection<Pairing> pairings;
	
	public RemovePairings(Round round, Collection<Pairing> pairings) {
		super();
		this.round = round;
		this.pairings = new ArrayList<Pairing>(pairings);
	}

	@Override
	public APIOperation.Report check() {
		// Membership is checked before anything else; one foreign pairing makes the whole
		// operation notPossible, and the games check is skipped.
		if(!round.getPairings().containsAll(pairings)) 
			return notPossible("Some pairings are not part of this round");
		// Reached only when all pairings belong to the round; an empty list passes and yields
		// plain ok().
		return TournamentSupport.pairingCheck(ok(), pairings);
	}

	@Override
	protected Report run() {
		ServiceAccess.get(TournamentService.class).removePairings(round,pairings);
		return ok();
	}
	
}
