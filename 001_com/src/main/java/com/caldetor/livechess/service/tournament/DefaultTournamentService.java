/*
 * Owns the tournaments kept in a persistent index store and the recording lifecycle of their
 * pairings. start loads the store, rebuilds the UUID-to-pairing map, restarts live games and flags
 * unfinished recordings, then hands every tournament to the export service. A recording begins in
 * startRecording, which takes an e-board's live game for a pairing. It ends in stopRecording,
 * which saves the recorded game through setRecordedGame, or in cancelRecording, which drops it;
 * all three publish the round and tournament. Recorded games are files in each tournament's
 * "games" directory, and the add and remove methods keep the pairing map in step with the rounds.
 */
package com.caldetor.livechess.service.tournament;

import com.caldetor.chess.util.service.RegisterService;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.LiveChessCore;
import com.caldetor.livechess.api.LiveChessEvent;
import com.caldetor.livechess.api.LiveChessService;
import com.caldetor.livechess.api.RecordedGame;
import com.caldetor.livechess.api.TypeIOException;
import com.caldetor.livechess.api.error.LiveChessError;
import com.caldetor.livechess.api.event.LiveChessEventWrapper;
import com.caldetor.livechess.api.event.MessageEvent;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.EBoardService;
import com.caldetor.livechess.api.services.ErrorService;
import com.caldetor.livechess.api.services.EventService;
import com.caldetor.livechess.api.services.IndexFile;
import com.caldetor.livechess.api.services.IndexStore;
import com.caldetor.livechess.api.services.LiveGame;
import com.caldetor.livechess.api.services.PersistencyService;
import com.caldetor.livechess.api.services.ShutdownService;
import com.caldetor.livechess.api.services.TournamentService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

@RegisterService(TournamentService.class)
public class DefaultTournamentService implements TournamentService, LiveChessService  {
	/**
	 * Lookup index for getPairing across all tournaments; start and addPairings fill it,
	 * removeRounds and removePairings remove from it.
	 */
	private Map<UUID, Pairing> pairings = new ConcurrentHashMap<>();
	private IndexStore<Tournament> store;
	private DefaultExportService export;
	/**
	 * Shutdown hook: disposes the store first and, once that completes, stops every exporter of
	 * every tournament. Errors while stopping are swallowed, so the returned future completes as
	 * dispose did.
	 */
	private Supplier<CompletableFuture<Void>> shutdown = () ->
		store
		.dispose()
		.whenComplete((v,ex)->{
			try {
				store.list().forEach(t -> export.stop(t));
			} catch (Throwable e) {
			}
		});

	/**
	 * Registers this service and its export service at once, as the other services do, so the
	 * recorders that start before it find both.
	 */
	public DefaultTournamentService() {
		ServiceAccess.register(this);
		export = new DefaultExportService(this); 
	}

	@Override
	public void start() throws Exception {
		// The hook is registered before the store exists; the supplier reads store only when
		// shutdown runs it.
		ServiceAccess.get(ShutdownService.class).register(shutdown);
		store = ServiceAccess.get(PersistencyService.class).indexStore("tournament", Tournament.class);
		for(Tournament	tournament : list()) {
			for(Round round : tournament.getRounds()) {
				for(Pairing pairing : round.getPairings()) {
					// Every pairing is indexed on load, whatever its state.
					pairings.put(pairing.entityUUID(), pairing);
					LiveGame live = pairing.getLiveGame();
					// A pairing that still holds a live game is rebound to it. A recorded game
					// without a result or an end gets the "Set last move and result" event posted.
					if(live != null) {
						live.start(pairing);
					} else if(pairing.isRecorded() && !pairing.isFinished()) {
						ServiceAccess.get(EventService.class).add(closeEvent(pairing));
					}
				}
			}
		}
		// Exporters are attached in a second pass, after every pairing has been indexed and its
		// live game restarted.
		for(Tournament	tournament : list()) {
			export.addTournament(tournament);
		}
	}
	
	@Override
	public List<Tournament> list() {
		return store.list();
	}

	@Override
	public Tournament getTournament(UUID uuid) {
		return store.get(uuid);
	}

	@Override
	public Tournament createTournament() throws IOException {
		Tournament tournament = new Tournament();
		// The tournament gets a placeholder name and description. It is stored before exporters
		// are attached because directory() resolves the exporters folder through its store index.
		tournament.setName("new id");
		tournament.setDescription("new tournament description");
		store.add(tournament);
		export.addTournament(tournament);
		return tournament;
	}
	
	@Override
	public void removeTournament(Tournament tournament) {
		for(Round round : tournament.getRounds()) {
			for(Pairing pairing : round.getPairings()) {
				// Recordings are cancelled first. Exporters are then removed from a copy, because
				// removeExporters takes the given exporters out of the tournament's own list
				// before destroying them.
				cancelRecording(pairing);
			}
		}
		
		export.removeExporters(tournament, new ArrayList<>(tournament.getExporters()));
		// removeRounds deletes each pairing's game file and map entry before the tournament is
		// deleted from the store; a failed delete is reported, not thrown.
		removeRounds(tournament, tournament.getRounds());
		try {
			store.delete(tournament);
		} catch (IOException e) {
			ServiceAccess.get(ErrorService.class).unexpectedException("Delete tournament "+tournament.entityUUID(), e);
		}
	}

	@Override
	public void removeRounds(Tournament tournament, Collection<Round> list) {
		for(Round r : list) {
			r.getPairings().forEach(p -> {
				// Cancelling and then clearing the recorded game deletes the pairing's file,
				// resets its result and flags, withdraws its close event and publishes the cleared
				// pairing.
				cancelRecording(p);
				setRecordedGame(p, null);
				pairings.remove(p.entityUUID());
			});
		}
		tournament.getRounds().removeAll(list);
	}
			
	@Override 
	public void addRounds(Tournament tournament, Collection<Round> list) {

		// Pairings of these rounds enter the lookup map only through addPairings.
		tournament.getRounds().addAll(list);
	}

	@Override
	public void addPairings(Round round, Collection<Pairing> pairings) {
		round.getPairings().addAll(pairings);
		// Here `pairings` is the parameter; the field is reached through this.pairings.
		pairings.forEach(p -> this.pairings.put(p.entityUUID(), p));
	}
	
	@Override
	public void removePairings(Round round, Collection<Pairing> pairings) {
		round.getPairings().removeAll(pairings);
		pairings.forEach(pairing -> {
			cancelRecording(pairing);
			this.pairings.remove(pairing.entityUUID());
		});
	}
			

	@Override
	public Pairing getPairing(UUID uuid) {
		// A null UUID returns null without reaching the map, since ConcurrentHashMap rejects null
		// keys.
		if(uuid == null) return null;
		return pairings.get(uuid);
	}

	@Override
	public RecordedGame getRecordedGame(Pairing pairing) {
		Tournament tournament = pairing.getRound().getTournament();
		File directory = directory(tournament, "games");
		// Only pairings flagged as recorded are read. A read failure is reported and yields null,
		// the same result as an unrecorded pairing.
		if(pairing.isRecorded()) {
			try {
				return ServiceAccess.get(LiveChessCore.class).read(directory, pcrName(pairing));
			} catch (TypeIOException e) {
				LiveChessError.errorReadingTournamentGame(tournament, e.getFile(), e);
				return null;
			}
		} 
		return null;
	}

	@Override
	public void setRecordedGame(Pairing pairing, RecordedGame game) {
		if(pairing == null) return;
		Tournament tournament = pairing.getRound().getTournament();
		File directory = directory(tournament, "games");
		// A null game clears the pairing: its file is deleted and result, recorded and finished
		// are reset.
		if(game == null) {
			ServiceAccess.get(LiveChessCore.class).delete(directory, pcrName(pairing));
			pairing.setResult(null);
			pairing.setRecorded(false);
			pairing.setFinished(false);
		} else {
			// The games directory may not exist before the first write.
			directory.mkdirs();
			try {
				ServiceAccess.get(LiveChessCore.class).write(directory, pcrName(pairing), game);
				pairing.setResult(game.getResult());
				pairing.setRecorded(true);
				// A game counts as finished only when it has both a result and an end; a result
				// without an end leaves it recorded but unfinished. If the write fails, the flags
				// keep their earlier values.
				pairing.setFinished(game.getResult() != null && game.getEnd() != null);
			} catch (TypeIOException e) {
				LiveChessError.errorWritingTournamentGame(tournament, e.getFile(), e);
			}
		}
		// Recorded but unfinished pairings get the close event and all others have it withdrawn,
		// so the event list follows the flags just set.
		if(pairing.isRecorded() && !pairing.isFinished()) {
			ServiceAccess.get(EventService.class).add(closeEvent(pairing));
		} else {
			ServiceAccess.get(EventService.class).remove(closeEvent(pairing));
		}

		// The pairing is published even when the write failed, with the game as passed.
		export.publish(pairing, game);
	}

	@Override
	public void startRecording(Pairing pairing) {
		// The e-board is found from the pairing's number; with no board, or no live game on it,
		// nothing changes.
		EBoardInfo eboard = getEBoardInfo(pairing);
		if(eboard != null) {
			LiveGame recording = eboard.getLiveGame();
			if(recording == null) return;
			Pairing oldPairing = recording.getPairing();
			// The live game is taken from whatever pairing it was recording, and that pairing's
			// recording is cancelled first.
			if(oldPairing != null ) {
				cancelRecording(oldPairing);
			}
			
			// Any earlier stored game of this pairing is deleted before recording starts.
			setRecordedGame(pairing, null);
			recording.start(pairing);
			pairing.setLiveGame(recording);
			export.publish(pairing.getRound());
			export.publish(pairing.getRound().getTournament());
		}
	}

	@Override
	public void cancelRecording(Pairing pairing) {
		LiveGame recording = pairing.getLiveGame();
		if(recording != null) {
			// The pairing's link is cleared, then recording.start(null) detaches the live game
			// from it.
			pairing.setLiveGame(null);
			recording.start(null);	
			export.publish(pairing.getRound());
			export.publish(pairing.getRound().getTournament());
		}
	}
	
	@Override
	public void stopRecording(Pairing pairing) {
		LiveGame live = pairing.getLiveGame();
		if(live != null) {
			// The link is cleared before stopping, then the stopped game's recording is saved,
			// which sets the result and flags and publishes the pairing. If the recording cannot
			// be read, the error is reported and the round and tournament are not published.
			pairing.setLiveGame(null);
			live.stop();
			try {
				setRecordedGame(pairing, live.getRecordedGame());
				export.publish(pairing.getRound());
				export.publish(pairing.getRound().getTournament());
			} catch (IOException e) {
				LiveChessError.errorReadingPCR(pairing, e);
			}
		}
	}
	
	private  LiveChessEvent closeEvent(Pairing pairing ) {
		// Each call builds a new event, stamped with the current time and carrying the pairing.
		return new LiveChessEventWrapper(  new MessageEvent(System.currentTimeMillis(), "Set last move and result"), pairing); 
	}
	
	@Override
	public EBoardInfo getEBoardInfo(Pairing pairing) {
		if(pairing == null) return null;
		Tournament tournament = pairing.getRound().getTournament();
		List<String> boards = tournament.getEBoards();
		// Pairing numbers are 1-based positions in the tournament's e-board list: with boards [A,
		// B], Nr 2 picks B and Nr 3 returns null.
		if(pairing.getNr() > boards.size()) return null;
		String serialNr = boards.get(pairing.getNr() -1);
		return ServiceAccess.get(EBoardService.class).get(serialNr);
	}

	File directory(Tournament tournament, String subdir) {
		// Resolves a subfolder such as "games" or "exporters" under the tournament's directory in
		// the index store.
		IndexFile<Tournament> base = store.index(tournament);
		return new File(base.getDirectory(), subdir);
	}
	
	protected String pcrName(Pairing pairing) {
		// The stored game is named by the pairing UUID followed by "-pcr".
		return pairing.entityUUID().toString()+"-pcr";
	}

}
