/*
 * Keeps the tournaments received from the network, keyed by UUID, and announces each addition,
 * removal and data change on the default event bus. Adding a tournament under a UUID that already
 * maps to a different instance first removes and announces the old one. It then registers a
 * listener that forwards each property change in the new tournament's data as a
 * tournamentObjectChange event.
 */
package com.caldetor.livechess.network;

import com.caldetor.data.DataListener;
import com.caldetor.data.DataObject;
import com.caldetor.data.DataOwner;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.domain.data.TournamentImpl;
import com.caldetor.livechess.common.eventbus.TournamentManagerListener;
import com.caldetor.livechess.common.manager.TournamentManager;
import com.caldetor.util.eventbus.EventBus;
import com.caldetor.util.eventbus.Publisher;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkTournamentManager implements TournamentManager {
	
	private Publisher<TournamentManagerListener> bus =
		EventBus.DEFAULT.getPublisher(TournamentManagerListener.class);
	private Map<UUID, TournamentImpl> tournaments =
		new ConcurrentHashMap<UUID, TournamentImpl>();

	@Override
	public Collection<? extends Tournament> getTournaments() {
		// Returns the map's live values view, so callers see later additions and removals.
		return tournaments.values();
	}

	@Override
	public TournamentImpl getTournament(UUID uuid) {
		return tournaments.get(uuid);
	}
	
	public void add(TournamentImpl tournament) {
		TournamentImpl old = tournaments.get(tournament.getUuid());
		// The same instance is already stored, so returning here avoids a second listener and
		// duplicate events.
		if (tournament == old) {
			return;
		}
		if (old != null) {
			tournaments.remove(tournament.getUuid());
			bus.object(old).tournamentRemoved(old);
		}
		tournaments.put(tournament.getUuid(), tournament);
		bus.object(tournament).tournamentAdded(tournament);
		
		NetwerkTournamentListener listener = new NetwerkTournamentListener(tournament);
		
		DataOwner.get(tournament).addDataListener(listener);
	}

	public void remove(UUID uuid) {
		Tournament tournament = tournaments.remove(uuid);
		if (tournament != null) {
			bus.object(tournament).tournamentRemoved(tournament);
		}
	}
	
	private class NetwerkTournamentListener implements DataListener {
		private TournamentImpl tournament;

		public NetwerkTournamentListener(TournamentImpl tournament) {
			this.tournament = tournament;
		}

		/**
		 * Joins are not forwarded; only property changes reach the bus.
		 */
		@Override
		public void join(DataOwner dataOwner, DataObject source) {
		}

		@Override
		public void change(DataOwner dataOwner, DataObject source,
				String property, Object oldValue, Object newValue) {
			bus.object(tournament).tournamentObjectChange(tournament, source, property, oldValue, newValue);
		}
		
	}
}
