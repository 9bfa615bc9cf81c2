/*
 * Keeps the display state of registered tournaments by UUID and notifies the subclass after each
 * change through update(boolean). A tournament is registered through update(TFDDirectory); later
 * game changes pass in through update(Game) and reach only tournaments already present in the map.
 */
package com.caldetor.livechess.core.manager.upload.tfd;

import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TFDSession {
	private Map<UUID, TFDTournament> data;

	public TFDSession() {
		data = new ConcurrentHashMap<UUID, TFDTournament>();
	}

	/**
	 * Games outside the tournament's active round are ignored, as are games of unregistered
	 * tournaments.
	 */
	public void update(Game game) {
		Tournament tournament = game.getRound().getTournament();
		if (!game.getRound().equals(tournament.getActiveRound())) {
			return;
		}

		UUID uuid = tournament.getUuid();
		TFDTournament t = data.get(uuid);
		if (t != null) {
			t.update(game);
			update(false);
		}
	}

	public void remove(TFDDirectory tournament) {
		UUID uuid = tournament.getUUID();
		data.remove(uuid);
	}

	protected abstract void update(boolean full);

	/**
	 * Replaces any earlier state for this UUID with a fresh one filled from the active round; the
	 * directory's tournament must already be set.
	 */
	public void update(TFDDirectory tournament) {
		UUID uuid = tournament.getUUID();
		TFDTournament t = new TFDTournament(uuid);

		Round round = tournament.getTournament().getActiveRound();
		if (round != null) {
			for (Game g : round.getGames()) {
				t.update(g);
			}
		}

		data.put(uuid, t);
		update(false);
	}

	/**
	 * Returns the map's live view, not a copy.
	 */
	public Collection<TFDTournament> tournaments() {
		return data.values();
	}
}
