package com.caldetor.livechess.common.domain;

import java.util.List;
import java.util.UUID;

/**
 * Tournament interface 
 */
public interface Tournament
{
	/**
	 * @return the tournament uuid
	 */
	UUID getUuid();
	
	/**
	 * @return the additional tournament information text
	 */
	String getDescription();

	/**
	 * @param description the long additional tournament information text
	 */
	void setDescription(String description);

	/**
	 * @return the tournament name
	 */
	String getName();

	/**
	 * @param name the tournament name
	 */
	void setName(String name);

	/**
	 * @return the tournament location
	 */
	String getLocation();

	/**
	 * @param location the tournament location
	 */
	void setLocation(String location);

	/**
	 * @return the list of players
	 */
	List<? extends Player> getPlayers();
	
	/**
	 * @param players the list of players in this tournament
	 */
	void setPlayers(List<? extends Player> players);
	
	/**
	 * @return the active round or null
	 */
	Round getActiveRound();
	
	/**
	 * @param round the active round
	 */
	void setActiveRound(Round round);

	/**
	 * @return the list of rounds
	 */
	List<? extends Round> getRounds();

	/**
	 * @return the round with #nr
	 */
	Round getRound(int nr);
	
	/**
	 * @param rounds the rounds
	 */
	void setRounds(List<? extends Round> rounds);

	/**
	 * @return a single game within a round
	 */
	Game getGame(int roundNr, int gameNr);

	/**
	 * @return the number of rounds
	 */
	int getRoundCount();

	/**
	 * @return the clock time in seconds at begin of game
	 */
	Integer getClockAtBegin();

	/**
	 * @param clockAtBegin the clock time in seconds at begin
	 */
	void setClockAtBegin(Integer clockAtBegin);

	/**
	 * @return the board setup
	 */
	BoardSetup getBoardSetup();

	/**
	 * @param boardSetup the board setup
	 */
	void setBoardSetup(BoardSetup boardSetup);

	/**
	 * @param cloud whether the tournament should be hosted on the Cloud
	 */
	void setCloud(boolean cloud);	
	
	/**
	 * @return whether the tournament is hosted on the Cloud
	 */
	boolean isCloud();
}
