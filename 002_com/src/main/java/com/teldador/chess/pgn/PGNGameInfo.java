package com.teldador.chess.pgn;

import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.Ply;

import java.util.Map;

/**
 * Interface for PGN game information. This interface provides all information
 * of a game which appear in a PGN file.
 */
public interface PGNGameInfo {

	/**
	 * @return the event.
	 */
	public String getEvent();

	/**
	 * @return the site.
	 */
	public String getSite();

	/**
	 * @return the date.
	 */
	public PGNDate getDate();

	/**
	 * @return the round.
	 */
	public String getRound();

	/**
	 * @return the white player name.
	 */
	public String getWhite();

	/**
	 * @return the black player name.
	 */
	public String getBlack();

	/**
	 * @return the result.
	 */
	public PGNResult getResult();

	/**
	 * @return the unassigned tags.
	 */
	public Map<String, String> getAttributes();

	/**
	 * Gets the begin position. This is typically the default chess position
	 * object when no FEN attribute is set.
	 * @return
	 * 		the start position
	 */
	public ChessPosition getBeginPosition();

	/**
	 * @return the plies
	 */
	public Ply[] getPlies();

	/**
	 * @return the comment
	 */
	public String getComment();
}
