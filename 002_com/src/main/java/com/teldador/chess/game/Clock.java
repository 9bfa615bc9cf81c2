/*
 * Read-only view of a chess clock's run state, active side and seconds per color.
 */
package com.teldador.chess.game;

public interface Clock {
	
	boolean isRunning();

	boolean isLeftActive();

	int getWhiteSeconds();

	int getBlackSeconds();

}
