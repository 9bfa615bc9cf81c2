package com.caldetor.livechess.dgt;

import com.teldador.chess.core.Board;
import com.caldetor.dgt.DGTClock;

/**
 * Inputs that board communication pushes into a board. DGTEBoard has a method for each of them.
 */
public
interface DGTEBoardInput
{
	/**
	 * @return the board
	 */
	Board
	getBoard();

	/**
	 * Version text from the board. DGTEBoard returns it from getInformation.
	 */
	void
	version( String version );

	/**
	 * Set a whole new change for the current board
	 * @param changes the changes
	 */
	void
	set( byte[] changes );

	/**
	 * Add an offset of change for the current board
	 * @param changes the changes
	 */
	void
	add( byte[] changes );

	/**
	 * The DGTEBoard has sent a sign of life
	 */
	void
	alive();
	
	/**
	 * The DGTEBoard has not responded to a ping request
	 */
	void
	timeout();

	/**
	 * An exception has been caught from this communication
	 * @param e the exception
	 * @param fatal true if the source board has to be considered disabled
	 */
	void
	exception( Throwable e, boolean fatal );

	/**
	 * @param dgt the information from the clock of this DGTEBoard
	 */
	void
	clock( DGTClock dgt );

}
