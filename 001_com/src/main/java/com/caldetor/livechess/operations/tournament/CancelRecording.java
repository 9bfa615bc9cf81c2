/*
 * Cancels recording for a set of pairings. The pairings are copied at construction. check uses
 * TournamentSupport.pairingCheck to warn when any pairing already has a live or recorded game, and
 * run calls cancelRecording on each one.
 */
package com.caldetor.livechess.operations.tournament;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.services.TournamentService;

import java.util.ArrayList;
import java.util.Collection;

@APIOperation.Description("Cancel Recording")
public class CancelRecording extends APIOperation {

	private ArrayList<Pairing> pairings;
	
	public CancelRecording(Collection<Pairing> pairings) {
		super();
		this.pairings = new ArrayList<Pairing>(pairings);
	}

	@Override
	public APIOperation.Report check() {
		// Starts from ok() and turns it into a warning if at least one pairing has a live game or
		// is recorded.
		return TournamentSupport.pairingCheck(ok(), pairings);
	}

	@Override
	protected Report run() throws Throwable {
		TournamentService service = ServiceAccess.get(TournamentService.class);
		// Each pairing gets its own service call, in list order.
		pairings.forEach(pairing -> service.cancelRecording(pairing));
		return ok();
	}
	
}
