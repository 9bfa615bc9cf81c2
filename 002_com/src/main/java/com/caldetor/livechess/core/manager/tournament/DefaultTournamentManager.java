/*
 * Keeps the live set of tournaments keyed by UUID, loading every entry stored in the "tournaments"
 * config module when constructed and writing each tournament back after its data changes. add
 * registers a tournament with the event bus, the network and its own AutoSave listener, while
 * remove undoes those steps and deletes the stored entry. setTournaments compares a new list with
 * the current map and calls remove and add for the differences. Each AutoSave first checks that it
 * is still the saver registered for its UUID, so the saver of a replaced or removed tournament
 * stops reacting.
 */
package com.caldetor.livechess.core.manager.tournament;

import com.caldetor.data.DataListener;
import com.caldetor.data.DataObject;
import com.caldetor.data.DataObjectOutputFactory;
import com.caldetor.data.DataOwner;
import com.caldetor.data.DefaultDataInputFactory;
import com.caldetor.data.DefaultDataSecretOwner;
import com.caldetor.data.json.JsonSnapshotInput;
import com.caldetor.livechess.common.autosave.DefaultAutoSaveManager;
import com.caldetor.livechess.common.config.ConfigService;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.domain.data.DomainMap;
import com.caldetor.livechess.common.domain.data.TournamentImpl;
import com.caldetor.livechess.common.eventbus.TournamentManagerListener;
import com.caldetor.livechess.common.manager.TournamentManager;
import com.caldetor.livechess.network.LiveChessNetwork;
import com.caldetor.util.autosave.AutosaveInstance;
import com.caldetor.util.eventbus.EventBus;
import com.caldetor.util.eventbus.Publisher;
import com.caldetor.util.exception.ExceptionReport;
import com.caldetor.util.io.TransactionalFileOutputStream;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultTournamentManager implements TournamentManager {
	private static ConfigService.Module module = ConfigService.current().getModule("tournaments");
	
	private Publisher<TournamentManagerListener> bus = EventBus.DEFAULT.getPublisher(TournamentManagerListener.class);
	private Map<UUID, TournamentImpl> tournaments = new ConcurrentHashMap<UUID, TournamentImpl>();
	private Map<UUID, AutoSave> autoSaves = new ConcurrentHashMap<UUID, AutoSave>();
	
	public DefaultTournamentManager() {
		for (String name: module.list()) {
			try {
				// A new factory is built for each stored entry, so getRoot returns only the
				// tournament loaded from that entry.
				DefaultDataInputFactory factory = new DefaultDataInputFactory(DomainMap.getInstance(), true);					
				JsonSnapshotInput input = new JsonSnapshotInput(factory);
				InputStream fis = module.inputStream(name);
				try {
					input.load(fis);
				} finally {
					fis.close();
				}
				TournamentImpl retv = (TournamentImpl) factory.getRoot();
				// Passing false skips the immediate save, because this data has just been read
				// from storage.
				add(retv, false);					
			} catch (Exception e) {
				// A failure is reported and that entry is skipped; the loop goes on with the
				// remaining names.
				ExceptionReport.caught(e, "Error loading tournament data from '%s'", name);
			}
		}
	}
	
	@Override
	public Tournament getTournament(UUID uuid) {
		return tournaments.get(uuid);
	}
	
	private void add(TournamentImpl t, boolean save) {
		// An owner is claimed when none exists, so that DataOwner.get(t) below has an owner to
		// attach the AutoSave listener to.
		if (DataOwner.get(t) == DataOwner.NONE) 
			new DefaultDataSecretOwner().claim(t);
		
		// A tournament with the same UUID is replaced and listeners are told it was removed;
		// re-adding the very same instance stops after that event, without a second AutoSave.
		Tournament old = tournaments.put(t.getUuid(), t);
		if (old != null)
			bus.object(old).tournamentRemoved(old);
		if (old == t)
			return;
		bus.object(t).tournamentAdded(t);
		LiveChessNetwork.getInstance().add(t);
		
		// Putting the new AutoSave under the UUID replaces any earlier one, whose identity checks
		// then fail so it no longer saves or forwards changes.
		AutoSave as = new AutoSave(t);
		autoSaves.put(t.getUuid(), as);
		DataOwner.get(t).addDataListener(as);
		if (save)
			as.dirty();
	}
	
	/**
	 * Returns false when the UUID is not registered; otherwise it drops the AutoSave, deletes the
	 * stored entry named by the UUID and detaches the tournament from the network before
	 * announcing the removal.
	 */
	private boolean remove(Tournament t) {
		Tournament old = tournaments.remove(t.getUuid());
		if (old != null) {
			autoSaves.remove(old.getUuid());
			module.destroy(old.getUuid().toString());
			LiveChessNetwork.getInstance().remove((TournamentImpl)t);
			bus.object(old).tournamentRemoved(old);
			return true;
		}
		return false;
	}

	@Override
	public Collection<? extends Tournament> getTournaments() {
		return tournaments.values();
	}
	
	/**
	 * Sets use Tournament equality: with current {A, B} and data [B, C], A is removed, C is added
	 * and saved, and B is left alone.
	 */
	public void setTournaments(List<? extends Tournament> data) {
		Set<Tournament> r = new HashSet<Tournament>(tournaments.values());
		r.removeAll(data);
		for (Tournament t: r)
			remove(t);
		
		Set<Tournament> n = new HashSet<Tournament>(data);
		n.removeAll(tournaments.values());
		for (Tournament t: n)
			add((TournamentImpl) t, true);
	}
	
	private class AutoSave implements DataListener, AutosaveInstance {
		private TournamentImpl tournament;
		private boolean dirty;
		
		public AutoSave(TournamentImpl tournament) {
			this.tournament = tournament;
		}

		@Override
		public void change(DataOwner dataOwner, DataObject object, String property, Object oldValue, Object newValue) {
			// Changes are ignored once this saver has been replaced or removed from the map.
			if (autoSaves.get(tournament.getUuid()) != this)
				return;
			dirty();
			bus.object(tournament).tournamentObjectChange(tournament, object, property, oldValue, newValue);
		}

		@Override
		public void join(DataOwner dataOwner, DataObject object) {
		}

		@Override
		public void autoSave() {
			if (!dirty || autoSaves.get(tournament.getUuid()) != this)
				return;
			
			boolean ok = false;
			try {
				// The flag is cleared before writing, so a change made during the write calls
				// dirty() and queues another save.
				dirty = false;
				TransactionalFileOutputStream tos = module.outputStream(tournament.getUuid().toString());
				try {
					DataObjectOutputFactory factory = new DataObjectOutputFactory(tos, true, true, DomainMap.getInstance());
					factory.outputTree(tournament, 0);	
					// Commit is reached only after the whole tree has been written to the stream.
					tos.commit();
				} finally {
					tos.close();
				}
				ok = true;
			} catch (Exception e) {
				ExceptionReport.caught(e);
			} finally {
				// A failed write leaves the tournament marked as unsaved and queues another save.
				if (!ok) {
					// Resetting the flag first is required because dirty() queues a save only on a
					// false to true change.
					dirty = false;
					dirty();
				}
			}
		}

		public void dirty() {
			// The flag keeps a tournament from being queued twice while a save is already pending.
			if (!dirty) {
				dirty = true;
				DefaultAutoSaveManager.getCurrent().save(this);
			}
		}
	}
}
