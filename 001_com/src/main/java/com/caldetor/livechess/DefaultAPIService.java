/*
 * Works as a factory for API operations: each method builds a new operation object from its
 * arguments and returns it, and calls nothing on it. The class keeps no state between calls. The
 * constructor registers the instance with ServiceAccess, in addition to the RegisterService
 * annotation that names APIService.
 */
package com.caldetor.livechess;

import com.caldetor.chess.util.service.RegisterService;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.LiveChessService;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.livechess.api.model.ExporterInfo;
import com.caldetor.livechess.api.model.GameInfo;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Player;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.SerialPortInfo;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.APIService;
import com.caldetor.livechess.api.services.Exporter;
import com.caldetor.livechess.operations.eboard.RemoveEBoard;
import com.caldetor.livechess.operations.games.ExportGames;
import com.caldetor.livechess.operations.games.ExportPairings;
import com.caldetor.livechess.operations.games.ImportPairings;
import com.caldetor.livechess.operations.games.RemoveGames;
import com.caldetor.livechess.operations.ports.EnablePorts;
import com.caldetor.livechess.operations.ports.Inventory;
import com.caldetor.livechess.operations.ports.RemovePorts;
import com.caldetor.livechess.operations.tournament.AddExporter;
import com.caldetor.livechess.operations.tournament.AddPairings;
import com.caldetor.livechess.operations.tournament.CancelRecording;
import com.caldetor.livechess.operations.tournament.DeletePlayerFromTournament;
import com.caldetor.livechess.operations.tournament.RemoveExporters;
import com.caldetor.livechess.operations.tournament.RemovePairings;
import com.caldetor.livechess.operations.tournament.RemoveRecording;
import com.caldetor.livechess.operations.tournament.SetNumberOfRoundsOnTournament;
import com.caldetor.livechess.operations.tournament.StartRecording;
import com.caldetor.livechess.operations.tournament.StopRecording;

import java.util.Collection;

@RegisterService(APIService.class)
public class DefaultAPIService implements APIService, LiveChessService {

	public DefaultAPIService() {
		// Registration is a side effect of construction, so each instance created registers
		// itself; this is handed out before construction ends, and the class has no fields left to
		// set.
		ServiceAccess.register(this);
	}
	
	@Override
	public APIOperation deletePlayers(Tournament tournament, Collection<Player> players) {
		// The arguments go straight to the operation's constructor; no null or empty check on the
		// players collection happens here.
		return new DeletePlayerFromTournament(tournament, players);
	}

	@Override
	public APIOperation removePairings(Round round, Collection<Pairing> pairings) {
		return new RemovePairings(round, pairings);
	}

	@Override
	public APIOperation addPairings(Round round, Collection<Pairing> pairings) {
		return new AddPairings(round, pairings);
	}

	@Override
	public APIOperation removeEBoards(Collection<EBoardInfo> eboards) {
		// All selected eboards go into a single RemoveEBoard operation rather than one per board.
		return new RemoveEBoard(eboards);
	}

	@Override
	public APIOperation setNumberOfRounds(Tournament tournament, int number) {
		// The round count is passed on unchecked, so a zero or negative value reaches the
		// operation as given.
		return new SetNumberOfRoundsOnTournament(tournament, number);
	}

	@Override
	public APIOperation removeGames(Collection<GameInfo> games) {
		return new RemoveGames(games);
	}

	@Override
	public APIOperation exportToPGN(Collection<GameInfo> games) {
		// PGN export of games and PGN export of pairings map to two distinct operation types,
		// ExportGames here and ExportPairings below.
		return new ExportGames(games);
	}
	
	@Override
	public APIOperation importPairings(Round round) {
		// Takes only the round, so the caller supplies no pairings to import.
		return new ImportPairings(round);
	}

	@Override
	public APIOperation exportPairingToPGN(Collection<Pairing> pairings) {
		return new ExportPairings(pairings);
	}

	@Override
	public APIOperation removeExporters(Tournament tournament, Collection<ExporterInfo> exporters) {
		return new RemoveExporters(tournament, exporters);
	}

	@Override
	public APIOperation addExporter(Tournament tournament, Exporter service) {
		return new AddExporter(tournament, service);
	}

	@Override
	public APIOperation enablePorts(Collection<SerialPortInfo> ports, boolean enable) {
		// One operation type covers both enabling and disabling, and the flag picks which.
		return new EnablePorts(ports, enable);
	}

	@Override
	public APIOperation removePorts(Collection<SerialPortInfo> ports) {
		return new RemovePorts(ports);
	}

	@Override
	public APIOperation inventory(Collection<SerialPortInfo> ports) {
		return new Inventory(ports);
	}

	@Override
	public APIOperation startRecording(Collection<Pairing> pairings) {
		// The four recording methods each map to their own operation type and take the same kind
		// of pairing collection.
		return new StartRecording(pairings);
	}

	@Override
	public APIOperation stopRecording(Collection<Pairing> pairings) {
		return new StopRecording(pairings);
	}

	@Override
	public APIOperation removeRecording(Collection<Pairing> pairings) {
		return new RemoveRecording(pairings);
	}

	@Override
	public APIOperation cancelRecording(Collection<Pairing> pairings) {
		return new CancelRecording(pairings);
	}

}
