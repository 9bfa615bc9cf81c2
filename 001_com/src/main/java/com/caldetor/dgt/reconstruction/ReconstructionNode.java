/*
 * Read-only view of a reconstruction node: its reference, depth, move, boards before and after,
 * clock reading and status flags.
 */
package com.caldetor.dgt.reconstruction;

import be.priratix.Board;
import be.priratix.Position;
import be.priratix.move.Move;

public interface ReconstructionNode {

	BoardReference getReference();

	int getDepth();

	boolean isGame();
	
	boolean isOperatorMove();
	boolean isSpeculationMode();
	
	boolean isLegal();
	
	Move getMove();
	
	Position getPosition();
	
	Board getBoardBefore();

	Integer getSecondsRemaining();

	Board getBoard();
}
