/*
 * Creates a new, empty tournament through the tournament service and keeps it so the caller can
 * read it afterwards. check always returns ok(). run stores the result of createTournament. On
 * IOException it reports the error to ErrorService and returns an exception report instead of
 * ok().
 */
package com.caldetor.livechess.operations.tournament;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.ErrorService;
import com.caldetor.livechess.api.services.TournamentService;

import java.io.IOException;

@APIOperation.Description("Create a new tournament")
public class CreateTournament extends APIOperation {

	/**
	 * Null until run succeeds; getTournament returns null before that or after a failed creation.
	 */
	private Tournament tournament;

	@Override
	public APIOperation.Report check() {
		return ok();
	}

	@Override
	protected Report run() {
		try {
			tournament = ServiceAccess.get(TournamentService.class).createTournament();
		} catch (IOException e) {
			// tournament is still unset when creation fails
			ServiceAccess.get(ErrorService.class).unexpectedException("Creating tournament "+(tournament != null ? tournament.entityUUID() : ""), e);
			// The IOException is both logged through ErrorService and returned in the report, so
			// the caller sees the failure.
			return exception("Error creating tournament",e);
		}
		return ok();
	}	
	
	/**
	 * Only meaningful after run has returned ok().
	 */
	public Tournament getTournament() {
		return tournament;
	}
	
}
