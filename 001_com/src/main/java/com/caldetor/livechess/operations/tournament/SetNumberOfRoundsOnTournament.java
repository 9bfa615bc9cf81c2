/*
 * Grows or shrinks a tournament's list of rounds to a target count n. precondition limits n to 1
 * through 100. check warns when shrinking would drop rounds that have pairings. run either removes
 * the trailing rounds or appends new empty ones so the count becomes n.
 */
package com.caldetor.livechess.operations.tournament;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.TournamentService;

import java.util.ArrayList;
import java.util.List;

@APIOperation.Description("Change the number of rounds in a tournament")
public class SetNumberOfRoundsOnTournament extends APIOperation {

	private Tournament tournament;
	private int n;
	
	public SetNumberOfRoundsOnTournament(Tournament tournament, int n) {
		super();
		this.tournament = tournament;
		this.n = n;
	}

	@Override
	public Report precondition() {
		if(n < 1) return notPossible("At least one round must be present");
		else if(n > 100) return notPossible("No more than 100 rounds is supported");
		return null;
	}
	
	@Override
	public APIOperation.Report check() {
		List<Round> rounds = tournament.getRounds();
		int l = rounds.size();
		// Only the rounds beyond n are inspected: with 5 rounds and n = 3, subList(3, 5) holds the
		// 4th and 5th rounds, and a pairing in either one triggers the warning.
		if(n < l && TournamentOperations.hasPairings(rounds.subList(n, l))) return warning("Some rounds have pairings.\n\nYou will lose them when removing these rounds.");
		return ok();
	}

	@Override
	protected Report run() {
		TournamentService service = ServiceAccess.get(TournamentService.class);
		List<Round> rounds = tournament.getRounds();
		int l = rounds.size();
		// n equal to the current size changes nothing; shrinking passes a subList view of the
		// tail, for example indexes 3 and 4 when going from 5 to 3.
		if(n < l) {
			List<Round> list = rounds.subList(n, l);
			service.removeRounds(tournament, list);
		} else if(n > l) {
			// Going from 3 rounds to 5 creates 5 - 3 = 2 new rounds with Round.newInstance, added
			// in one addRounds call.
			List<Round> newRounds = new ArrayList<Round>(n-l);
			for(;l < n;l++) {
				Round r = Round.newInstance();
				newRounds.add(r);
			}
			service.addRounds(tournament,newRounds);
		}
		return ok();
	}
	
}
