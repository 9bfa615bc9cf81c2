/*
 * Fans tournament, round and pairing updates out to each tournament's exporters and, for game
 * changes, to registered change listeners. DefaultTournamentService builds it and calls
 * addTournament for each tournament. That call loads the saved exporters from the tournament's
 * "exporters" directory, starts each on a scheduler task named after the tournament UUID, and
 * installs the model listener that turns entity changes into publish calls. The listener set is
 * copy-on-write, so publishing iterates a snapshot while listeners are added or removed.
 */
package com.caldetor.livechess.service.tournament;

import com.caldetor.chess.util.service.RegisterService;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.chess.util.task.TaskScheduler;
import com.caldetor.chess.util.task.TaskService;
import com.caldetor.livechess.api.EBoardGame;
import com.caldetor.livechess.api.model.ExporterInfo;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.ExportService;
import com.caldetor.livechess.api.services.Exporter;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@RegisterService(ExportService.class)
public class DefaultExportService implements ExportService {
	/**
	 * Change listeners hear only pairing-level game changes, which come from publish(Pairing,
	 * EBoardGame).
	 */
	private Set<ChangeListener> listeners = new CopyOnWriteArraySet<>();
	private DefaultTournamentService service;
	private TaskScheduler executor;
	/**
	 * Model listener that addTournament sets on each tournament it handles; it ignores the
	 * attribute and values and republishes the changed entity. A pairing change also republishes
	 * its round. When the pairing has neither a recorded game nor a live game, it first sends
	 * publish(pairing, null), so exporters and change listeners see the pairing as empty.
	 */
	private Tournament.Listener listener = (owner, entity, attribute, before, after) -> {
		if(entity instanceof Tournament) {
			publish((Tournament)entity);
		} else if(entity instanceof Round) {
			publish((Round)entity);
		} else if(entity instanceof Pairing) {
			Pairing pairing = (Pairing)entity;
			if(!pairing.isRecorded() && pairing.getLiveGame() == null) {
				publish(pairing, null);
			}
			publish(pairing.getRound());
		}
	};

	public DefaultExportService(DefaultTournamentService service) {
		this.service = service;
		// One scheduler serves the whole service; each exporter gets its own task from it, named
		// with the owning tournament's UUID.
		this.executor = ServiceAccess.get(TaskService.class).create("Export Service", true);
		ServiceAccess.register(this);
	}
	
	public void stop(Tournament tournament) {
		tournament.getExporters().forEach(info -> {
			info.getExporter().stop();
		});
	}
	
	public void addTournament(Tournament tournament) {
		// Exporters are started before they are added to the tournament and before the listener is
		// set, so no publish from this service reaches an exporter that has not been started.
		List<ExporterInfo> infos = Exporter.load(exporterDir(tournament), tournament );
		for(ExporterInfo info : infos) {
			info.getExporter().start(executor.create(tournament.entityUUID().toString()), tournament);
		}
		tournament.getExporters().addAll(infos);		
		tournament.setListener(listener);
	}
	
	private File exporterDir(Tournament tournament) {
		return service.directory(tournament, "exporters");
	}

	@Override
	public void addExporter(Tournament tournament, Exporter exporter) {
		// The exporter is saved under its info UUID in the same exporters directory that
		// addTournament loads from.
		Exporter.save(new File(exporterDir(tournament), exporter.getInfo().getUUID().toString()), exporter);
		exporter.start(executor.create(tournament.entityUUID().toString()), tournament);
		tournament.getExporters().add(exporter.getInfo());
	}
	
	@Override
	public void removeExporters(Tournament tournament, Collection<ExporterInfo> exporters) {
		// Exporters are taken off the tournament first so no further publish reaches them, then
		// destroyed. Callers must pass a collection other than the tournament's own list, or
		// removeAll would empty it before the destroy loop.
		tournament.getExporters().removeAll(exporters);
		for(ExporterInfo info : exporters) {
			info.getExporter().destroy();
		}
	}

	@Override
	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}
	
	@Override
	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}
	
	@Override
	public void publish(Pairing pairing, EBoardGame game) {
		var tournament = pairing.getRound().getTournament();
		for(ExporterInfo exporter : tournament.getExporters()) {
			var exp = exporter.getExporter();
			// An ExporterInfo may hold no exporter; such entries are skipped here and in the other
			// publish methods.
			if(exp != null) {
				exp.publish(pairing);
			}
		}
		
		// Listeners are notified after all exporters, with the game as given, which is null for a
		// cleared pairing.
		for(ChangeListener listener : listeners)
			listener.gameChange(pairing, game);
	}
	
	@Override
	public void publish(Round round) {
		var tournament = round.getTournament();
		for(ExporterInfo exporter : tournament.getExporters()) {
			var exp = exporter.getExporter();
			if(exp != null) {
				exp.publish(round);
			}
		}
	}
	
	@Override
	public void publish(Tournament tournament) {
		for(ExporterInfo exporter : tournament.getExporters()) {
			Exporter exp = exporter.getExporter();
			if(exp != null) {
				exp.publish(tournament);
			}				
		}
	}


}
