/*
 * Stops recording for pairings and discards the game recorded for each of them. The pairings are
 * copied into a list. check warns through TournamentSupport.busyCheck about results, games and
 * e-Boards that are recording. run first cancels each pairing's recording, then clears its
 * recorded game.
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
public class RemoveRecording extends APIOperation {

	private List<Pairing> pairings;
	
	public RemoveRecording(Collection<Pairing> pairings) {
		super();
		this.pairings = new ArrayList<Pairing>(pairings);
	}

	@Override
	public APIOperation.Report check() {
		// Both busy and recording warnings may be added to the same report.
		return TournamentSupport.busyCheck(ok(), pairings);
	}

	@Override
	protected Report run() throws Throwable {
		TournamentService service = ServiceAccess.get(TournamentService.class);
		for(Pairing pairing : pairings) {
			// Recording is cancelled before the recorded game is set to null, pairing by pairing.
			service.cancelRecording(pairing);
			service.setRecordedGame(pairing, null);
		}
		return ok();
	}
	
}
