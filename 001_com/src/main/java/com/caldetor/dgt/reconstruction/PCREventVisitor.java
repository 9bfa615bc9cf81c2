/*
 * Receives board and clock-action events one at a time and exposes the current change node.
 */
package com.caldetor.dgt.reconstruction;

import com.caldetor.chess.eboard.pcr.PCRBoardEvent;
import com.caldetor.chess.eboard.pcr.PCRClockActionEvent;
import com.caldetor.chess.eboard.pcr.PCREvent;

public interface PCREventVisitor {

	void board(PCRBoardEvent event);
	
	void action(PCRClockActionEvent event);

	ChangeNode<PCREvent> getChangeNode();
}
