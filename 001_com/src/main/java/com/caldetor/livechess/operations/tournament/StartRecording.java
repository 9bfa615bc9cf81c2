/*
 * Starts recording games for a set of pairings. The pairings are copied into a list. check uses
 * TournamentSupport.busyCheck to warn about existing results, live games or e-Boards that are
 * already recording. run calls startRecording on each pairing in order.
 */
package com.caldetor.livechess.operations.tournament;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.services.TournamentService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@APIOperation.Description("Record new games")
public class StartRecording extends APIOperation {

	private List<Pairing> pairings;
	
	public StartRecording(Collection<Pairing> pairings) {
		super();
		this.pairings = new ArrayList<Pairing>(pairings);
	}

	@Override
	public APIOperation.Report check() {
		// The warnings from busyCheck can stack; with no concerns the plain ok() comes back.
		return TournamentSupport.busyCheck(ok(), pairings);
	}

	@Override
	protected Report run() throws Throwable {
		TournamentService service = ServiceAccess.get(TournamentService.class);
		for(Pairing pairing : pairings) {
			// Called once per pairing in list order; a Throwable from the service ends run, which
			// declares throws Throwable.
			service.startRecording(pairing);
		}
		return ok();
	}
	
}
