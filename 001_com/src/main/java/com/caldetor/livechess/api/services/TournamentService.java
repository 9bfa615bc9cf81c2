package com.caldetor.livechess.api.services;

import com.caldetor.livechess.api.RecordedGame;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * Service for loading of tournaments and storing of games
 * @see Tournament
 */
public interface TournamentService {
	/**
	 * Get list of available tournaments
	 * @return the list
	 */
	List<Tournament> list();
	
	/**
	 * Load the tournament
	 * @param id the id of the tournament
	 * @return the tournament info
	 */
	Tournament getTournament(UUID id);
	
	/**
	 * Creates a tournament with a unique tournament id
	 * <p>
	 * createTournament().getId() != createTournament().getId()
	 * @return the tournament
	 * @throws IOException when tournament cannot be created due to an IOexception
	 */
	Tournament createTournament() throws IOException;
	
	/**
	 * Deletes a tournament
	 * <p>
	 * Usually attempted as a cleanup when errors occur with populating the tournament with data, but a tournament is created
	 * with an identifier
	 * @param tournament the tournament to be deleted
	 */
	void removeTournament(Tournament tournament);
	
	/**
	 * Removes rounds added to tournament
	 * <p>
	 * Usually attempted as a cleanup when errors occur with populating the tournament with data, but a tournament is created
	 * with an identifier
	 * @param tournament the tournament the rounds are deleted from
	 * @param rounds the rounds to be deleted
	 */
	void removeRounds(Tournament tournament, Collection<Round> rounds);
	
	/**
	 * Add rounds to tournament
	 * @param tournament the tournament concerned
	 * @param rounds the rounds to be added to the tournament
	 */
	void addRounds(Tournament tournament, Collection<Round> rounds);
	
	/**
	 * Get a pairing for a certain id
	 * 
	 * <p>
	 * Loading late after creation will repair late as well. This may result in a messed up game
	 * Tournament service implementers are advised to
	 * return null in that case instead of an incomplete pairing
	 * So a client can choose whether to keep playing or retry
	 * @param id the id of the pairing
	 * @return the pairing
	 */
	Pairing getPairing(UUID id);
	
	/**
	 * Add pairings to tournament round
	 * @param round the round the pairings are added to
	 * @param pairings the pairings to be added to the round
	 */
	void addPairings(Round round, Collection<Pairing> pairings);
	
	/**
	 * Remove pairings from a round
	 * @param round the round the pairings are deleted from
	 * @param pairings the pairings to be deleted
	 */
	void removePairings(Round round, Collection<Pairing> pairings);
	
	/**
	 * Load game of a pairing
	 * <p>
	 * When a client tries to load a game after having set it, it must return the second version of the
	 * recorded game, this to prevent an ongoing recording from overwriting the version that was meant to be set
	 * @param pairing the pairing 
	 * @return the current recorded game or loaded recorded game if exists, otherwise creates it if it is not recording a game yet
	 */
	RecordedGame getRecordedGame(Pairing pairing);
	
	/**
	 * Set the recorded game for a pairing
	 * <p>
	 * When this is triggered the next call to getRecordedGame(pairing) should return this version
	 * @param pairing the pairing
	 * @param ps the recorded game
	 */
	void setRecordedGame(Pairing pairing, RecordedGame ps);
	
	/**
	 * Triggers the eboard for a pairing to start recording a new game
	 * <p>
	 * Can result in calls to getRecordedGame(pairing) from the eboard and setRecordedGame(pairing, recordedGame) 
	 * from the eboard
	 * @param pairing the pairing the eboard starts recording from
	 */
	void startRecording(Pairing pairing);
	
	/**
	 * Triggers the eboard to stop recording a game
	 * <p>
	 * Can result in a game being set from the eboard
	 * @param pairing the pairing the eboard stops recording from
	 */
	void stopRecording(Pairing pairing);
	
	/**
	 * Triggers the eboard to cancel the recording of a game
	 * <p>
	 * Can result in a game being set from the eboard
	 * @param pairing the pairing the eboard cancels recording from
	 */
	void cancelRecording(Pairing pairing);
	
	/**
	 * Get Active eboard state for a pairing
	 * @param pairing the pairing
	 * @return the eboard state
	 */
	EBoardInfo getEBoardInfo(Pairing pairing);
}
