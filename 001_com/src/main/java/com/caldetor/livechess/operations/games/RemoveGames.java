/*
 * Deletes a chosen set of recorded games through the game service. The constructor copies the
 * given games into its own list. check always answers with a warning that the removal cannot be
 * undone, and run then hands each stored game to GameService.remove.
 */
package com.caldetor.livechess.operations.games;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.GameInfo;
import com.caldetor.livechess.api.services.GameService;

import java.util.ArrayList;
import java.util.Collection;

@APIOperation.Description("Remove recorded games")
public class RemoveGames extends APIOperation {

	private Collection<GameInfo> games;
	
	public RemoveGames(Collection<GameInfo> games) {
		super();
		// A private copy means later changes to the caller's collection do not alter which games
		// run removes.
		this.games = new ArrayList<GameInfo>(games);
	}

	@Override
	public APIOperation.Report check() {
		// check never blocks; it always returns a warning, whatever the games are, even when the
		// list is empty.
		return warning("Removing games cannot be undone.\n\nAre you certain ?");
	}

	@Override
	protected Report run() {
		for(GameInfo game : games) {
			// The service is looked up again for every game; with no games nothing is called and
			// ok() is still returned.
			ServiceAccess.get(GameService.class).remove(game);
		}
		return ok();
	}
	
}
