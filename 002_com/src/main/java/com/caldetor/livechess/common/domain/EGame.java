package com.caldetor.livechess.common.domain;

import com.teldador.chess.core.Board;
import com.teldador.chess.game.ChessRules;
import com.teldador.chess.game.Move;
import com.teldador.chess.game.Ply;

/**
 * Game reconstructed for an e-board. Positions are half-ply numbers: after 3...e6, six plies in,
 * getPosition returns 7. Positions run from getFirstPosition to getLastPosition, and firstPosition
 * and lastPosition test a given number against those ends.
 */
public interface EGame
{
	/**
	 * @return the chess rules applied in this game
	 */
	ChessRules getChessRules();

	/**
	 * @return the plies of this game
	 */
	Ply[] getPlies();
	
	/**
	 * @return the number of plies in this game
	 */
	int getPlyCount();
	
	/**
	 * @return the state of the EGame reconstruction
	 */
	ReconstructionState getState();

	/**
	 * set the move to correct for the given position
	 * @param position the position to set the board to before correcting move execution
	 * @param move the move to use for correction
	 * @return true if correction was made
	 */
	boolean correctMove(int position, Move move);
	
	/**
	 * @return true if the current position is the last in the game
	 */
	boolean lastPosition(int position);
	
	/**
	 * @return true if the current position is the first in the game
	 */
	boolean firstPosition(int position);

	/**
	 * flip the position of the current move execution (undo or perform)
	 * @return true if the move was undone
	 */
	boolean flip();
	
	/**
	 * @return the current halfply being displayed, e.g 7 when the move 3...e6 has been played 
	 */
	int getPosition();
	
	/**
	 * @return the board for the current position
	 */
	Board getBoard();

	/**
	 * @return the first reconstructed position in this game
	 */
	int getFirstPosition();
	
	/**
	 * @return the last reconstructed position in this game
	 */
	int getLastPosition();
}
