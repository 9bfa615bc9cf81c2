package com.caldetor.livechess.core.load;

/**
 * The board is null when the PGN round tag has no board part. The round is never null.
 */
public interface TournamentLoadFilter {

	/**
	 * @param round the round number for the new game
	 * @param board the board number for the new game
	 * @return true to accept the pgn game
	 */
	public boolean accept(Integer round, Integer board);
}
