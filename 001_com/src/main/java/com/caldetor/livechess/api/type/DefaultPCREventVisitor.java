/*
 * Walks recorded PCR events and keeps the current node of a reconstructed game. A board event runs
 * a reconstruction search from the current node using the owning PCRReconstruction's last known
 * clock, then forces queued operator actions onto the result while any still apply. A clock action
 * event only updates the clock on the current node. The node starts empty unless one is passed in,
 * and callers read the outcome through getChangeNode.
 */
package com.caldetor.livechess.api.type;

import com.caldetor.chess.eboard.pcr.PCRBoardEvent;
import com.caldetor.chess.eboard.pcr.PCRClockActionEvent;
import com.caldetor.chess.eboard.pcr.PCREvent;
import com.caldetor.dgt.reconstruction.ChangeNode;
import com.caldetor.dgt.reconstruction.EmptyNode;
import com.caldetor.dgt.reconstruction.OperatorAction;
import com.caldetor.dgt.reconstruction.OperatorActions;
import com.caldetor.dgt.reconstruction.PCREventVisitor;
import com.caldetor.dgt.reconstruction.ReconstructionSearch;

import java.util.List;

public class DefaultPCREventVisitor implements PCREventVisitor {
	private PCRReconstruction reconstruction;
	private OperatorActions operatorMoves;
	private ChangeNode<PCREvent> gameNode;
	
	public DefaultPCREventVisitor(PCRReconstruction reconstruction, List<OperatorAction> operatorMoves) {
		this.reconstruction = reconstruction;
		// Wraps the plain list into an OperatorActions stack; the other constructors take one as
		// given.
		this.operatorMoves = OperatorActions.newInstance(operatorMoves);
		this.gameNode = new EmptyNode<PCREvent>();
	}
	
	public DefaultPCREventVisitor(PCRReconstruction reconstruction, OperatorActions operatorMoves) {
		this.reconstruction = reconstruction;
		this.operatorMoves = operatorMoves;
		this.gameNode = new EmptyNode<PCREvent>();
	}
	
	/**
	 * Used to replay from an existing node instead of from an empty game.
	 */
	public DefaultPCREventVisitor(PCRReconstruction reconstruction, OperatorActions operatorMoves, ChangeNode<PCREvent> gameNode) {
		this.reconstruction = reconstruction;
		this.operatorMoves = operatorMoves;
		this.gameNode = gameNode;
	}
	
	public ChangeNode<PCREvent> getChangeNode() {
		return gameNode;
	}
	
	public void board(PCRBoardEvent entry) {
		// The clock comes from the owner, so board events are matched against the last clock the
		// reconstruction accepted, not the clock in this event.
		this.gameNode = ReconstructionSearch.reconstruct(gameNode, entry, reconstruction.getLastKnownClock());
		// Repeats because one imposed action can leave further actions applicable to the new node,
		// so several queued actions may be applied after a single board event.
		while(operatorMoves.hasActions(gameNode)) {
			gameNode = operatorMoves.impose(gameNode);
		}
	}

	public void action(PCRClockActionEvent entry) {
		this.gameNode = gameNode.updateClock(entry.isWhite(), entry.getSeconds());
	}
}
