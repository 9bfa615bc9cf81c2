/*
 * Stops recording for a set of pairings. The pairings are copied into a list, check always returns
 * ok(), and run calls stopRecording on each pairing in order.
 */
package com.caldetor.livechess.operations.tournament;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.services.TournamentService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@APIOperation.Description("Stop recording games")
public class StopRecording extends APIOperation {

	private List<Pairing> pairings;
	
	public StopRecording(Collection<Pairing> pairings) {
		super();
		this.pairings = new ArrayList<Pairing>(pairings);
	}

	@Override
	public APIOperation.Report check() {
		// No busy or games check here, unlike StartRecording and RemoveRecording.
		return ok();
	}

	@Override
	protected Report run() throws Throwable {
		TournamentService service = ServiceAccess.get(TournamentService.class);
		for(Pairing pairing : pairings) {
			// Called once per pairing; a Throwable from the service ends run, which declares
			// throws Throwable.
			service.stopRecording(pairing);
		}
		return ok();
	}
	
}
