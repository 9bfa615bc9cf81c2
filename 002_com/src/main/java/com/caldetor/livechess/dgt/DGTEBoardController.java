package com.caldetor.livechess.dgt;

import java.io.IOException;
import java.util.Collection;

/**
 * A basic contract for DGTEBoard communications and data exchange.<br>
 * The idea is to see the board as a server allowing the controller to connect to and exchange data with it.
 * <br>
 * A controller manages one or several DGTEBoard (which can be seen as clients)
 * <br>
 * Note that the interface does not include any closing data or getting board specific information
 * @param <B> the DGTEBoard implementation
 * 
 */
public
interface DGTEBoardController< B extends DGTEBoardProtocol >
{
	/**
	 * Get the DGTEBoard at the {@code index}
	 * @param index the index
	 * @return the board
	 */
	B
	get( int index );
		
	/**
	 * @return the boards managed by this controller
	 */
	public Collection<B>
	boards();
	
	/**
	 * Start the controller and its associated DGTEBoard
	 * @throws IOException in case of communication error
	 */
	void
	start() throws IOException;

	/**
	 * Closes the controller and its associated DGTEBoard
	 * @throws IOException in case of communication error
	 */
	void
	stop() throws IOException;
	
	/**
	 * @return true as long as the controller is running
	 */
	boolean
	isOpen();
}
