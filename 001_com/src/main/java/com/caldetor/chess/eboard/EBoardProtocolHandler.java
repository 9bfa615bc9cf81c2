/*
 * Protocol handler contract: report whether it is active, and reset it.
 */
package com.caldetor.chess.eboard;

public interface EBoardProtocolHandler {
	boolean isActive();
	
	void reset();
}
