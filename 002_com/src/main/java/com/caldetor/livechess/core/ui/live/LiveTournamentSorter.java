/*
 * Orders live tournaments by delegating to TournamentSorter on their underlying tournaments;
 * DEFAULT is a shared instance with no state.
 */
package com.caldetor.livechess.core.ui.live;

import com.caldetor.livechess.core.live.DefaultLiveTournament;
import com.caldetor.livechess.core.ui.tournament.TournamentSorter;

import java.util.Comparator;

public class LiveTournamentSorter implements Comparator<DefaultLiveTournament> {
	public static final LiveTournamentSorter DEFAULT = new LiveTournamentSorter();

	@Override
	public int compare(DefaultLiveTournament a, DefaultLiveTournament b) {
		return TournamentSorter.DEFAULT.compare(a.getTournament(), b.getTournament());
	}
}
