package com.caldetor.livechess.common.domain;

/**
 * Reference to a single tournament game
 */
public class TournamentGame
{
	/**
	 * the owning tournament
	 */
	private Tournament tournament;
	
	/**
	 * the #nr of the round within tournament.
	 */
	private int roundNr;

	/**
	 * the located index of this board within the round boards 
	 */
	private int gameNr;

	/**
	 * Create a new tournament reference to #gameNr within round #roundNr
	 *  
	 * @param tournament
	 * @param roundNr
	 * @param gameNr
	 */
	public TournamentGame(Tournament tournament, int roundNr, int gameNr)
	{
		this.tournament = tournament;
		this.roundNr = roundNr;
		this.gameNr = gameNr;
	}
	
	/**
	 * @return true if this round is the active round in the given tournament
	 */
	public boolean isActive()
	{
		// Both rounds are looked up on each call and compared by identity.
		return tournament.getRound(roundNr) == tournament.getActiveRound();
	}
	
	/**
	 * @return the tournament
	 */
	public Tournament getTournament()
	{
		return tournament;
	}
	
	/**
	 * @return the round instance
	 */
	public Round getRound()
	{
		// Looked up on each call, so it follows any later change to the tournament's rounds.
		return tournament.getRound(roundNr);
	}

	/**
	 * @return the round #nr
	 */
	public int getRoundNr()
	{
		return roundNr;
	}

	/**
	 * @return the game instance
	 */
	public Game getGame()
	{
		return tournament.getGame(roundNr, gameNr);
	}

	/**
	 * @return the board #nr
	 */
	public int getGameNr()
	{
		return gameNr;
	}
	
	@Override
	public int hashCode()
	{
		// Shift binds before XOR, so this is hash ^ (roundNr << 7) ^ gameNr; round 2 game 3 mixes
		// in 256 ^ 3 = 259.
		return tournament.hashCode() ^ roundNr << 7 ^ gameNr;
	}

	@Override
	public boolean equals(Object object)
	{
		if (object instanceof TournamentGame)
		{
			TournamentGame game = (TournamentGame)object;
			return tournament.equals(game.tournament) && roundNr == game.roundNr && gameNr == game.gameNr;
		}
		return false;
	}
}
