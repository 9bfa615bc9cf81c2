/*
 * Declares the API's operations as a service. Each call names its targets, such as players,
 * pairings, rounds, eboards, games, exporters or serial ports, and returns an APIOperation. The
 * calls cover tournament and round setup, removing eboards and games, PGN export, managing
 * exporters, controlling serial ports, and starting, stopping, cancelling or removing recordings
 * of pairings.
 */
package com.caldetor.livechess.api.services;

import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.livechess.api.model.ExporterInfo;
import com.caldetor.livechess.api.model.GameInfo;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Player;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.SerialPortInfo;
import com.caldetor.livechess.api.model.Tournament;

import java.util.Collection;

/**
 * Wrapping of the APIInstance as a service.
 */

public interface APIService {

	APIOperation deletePlayers(Tournament tournament, Collection<Player> value);

	APIOperation setNumberOfRounds(Tournament tournament, int numberOfRounds);

	APIOperation removePairings(Round round, Collection<Pairing> value);

	APIOperation addPairings(Round round, Collection<Pairing> value);

	APIOperation removeEBoards(Collection<EBoardInfo> eboards);

	APIOperation removeGames(Collection<GameInfo> value);

	APIOperation exportToPGN(Collection<GameInfo> games);

	APIOperation importPairings(Round round);

	APIOperation exportPairingToPGN(Collection<Pairing> value);

	APIOperation removeExporters(Tournament tournament, Collection<ExporterInfo> exporters);

	APIOperation addExporter(Tournament tournament, Exporter exporter);

	/**
	 * One call handles both directions: the flag chooses whether all the given ports are enabled
	 * or disabled.
	 */
	APIOperation enablePorts(Collection<SerialPortInfo> value, boolean enable);

	APIOperation removePorts(Collection<SerialPortInfo> value);

	APIOperation inventory(Collection<SerialPortInfo> value);

	APIOperation startRecording(Collection<Pairing> value);

	APIOperation stopRecording(Collection<Pairing> value);

	APIOperation cancelRecording(Collection<Pairing> value);

	APIOperation removeRecording(Collection<Pairing> value);

}
