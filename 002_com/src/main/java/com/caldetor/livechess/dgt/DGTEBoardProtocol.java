package com.caldetor.livechess.dgt;

/**
 * Callbacks from the communication layer. Changes and clock arrive as raw bytes, unlike
 * DGTEBoardInput, which takes a DGTClock. DGTEBoardController manages boards of this type.
 */
public
interface DGTEBoardProtocol
{
	/**
	 * Called when complete version information is available
	 * @param version the version information
	 */
	void
	version( String version );
	
	/**
	 * Update the current board with the dgt set of changes
	 * @param changes the DGT changes to update the board with
	 * @param start the {@code changes} argument holds all changes from the start and replaces the
	 * board's memory
	 */
	void 
	update( byte[] changes, boolean start );
	/**
	 * Update of the clock.
	 * @param clock the clock bytes
	 */
	void
	clock( byte[] clock );
	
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
}
