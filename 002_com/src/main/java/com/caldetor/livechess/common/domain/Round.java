package com.caldetor.livechess.common.domain;

import java.util.Date;
import java.util.List;

/**
 * Tournament round interface 
 */
public interface Round
{
	/**
	 * @param tournament the tournament this round belongs to
	 */
	void setTournament(Tournament tournament);
	
	/**
	 * @return the tournament this round belongs to
	 */
	Tournament getTournament();
	
	/**
	 * @param nr the round number, counting from one
	 */
	void setNr(int nr);
	
	/**
	 * @return the round number, counting from one
	 */
	int getNr();
	
	/**
	 * @return the date of the round
	 */
	Date getDate();
	
	/**
	 * @param date the date of the round
	 */
	void setDate(Date date);
	
	/**
	 * @return the list of games
	 */
	List<? extends Game> getGames();

	/**
	 * @param nr the 1-based game index in the round, or 1 for a single game
	 * @return the game instance
	 */
	Game getGame(int nr);
	
	/**
	 * @param games the list of games to set
	 */
	void setGames(List<? extends Game> games);

	/**
	 * @return the list of byes
	 */
	List<? extends Player> getByes();
	
	/**
	 * @param players the list of byes in this round
	 */
	void setByes(List<? extends Player> players);
	
	/**
	 * @return the list of forfaits
	 */
	List<? extends Player> getForfaits();
	
	/**
	 * @param players the list of forfaits in this round
	 */
	void setForfaits(List<? extends Player> players);
	
	/**
	 * @return the list of absentees
	 */
	List<? extends Player> getAbsentees();
	
	/**
	 * @param players the list of absentees in this round
	 */
	void setAbsentees(List<? extends Player> players);
	
	/**
	 * Number of games in the round; the games are numbered 1 to this count.
	 */
	int getGameCount();
	
    /**
     * In RoundImpl this is true when any game is playing, so a round with no games is not playing.
     */
    boolean isPlaying();
    
    /**
     * In RoundImpl this compares the tournament's active round by identity, and a round with no
     * tournament is never active.
     */
    boolean isActive();
}
