/*
 * Orders tournament icons by delegating to TournamentSorter on their tournaments; the overview
 * panel uses the shared DEFAULT instance when reordering.
 */
package com.caldetor.livechess.core.ui.live;

import com.caldetor.livechess.core.ui.tournament.TournamentSorter;

import java.util.Comparator;

public class LiveTournamentIconSorter implements Comparator<LiveTournamentIcon> {
	public static final LiveTournamentIconSorter DEFAULT = new LiveTournamentIconSorter();

	@Override
	public int compare(LiveTournamentIcon a, LiveTournamentIcon b) {
		return TournamentSorter.DEFAULT.compare(a.getTournament(), b.getTournament());
	}
}
