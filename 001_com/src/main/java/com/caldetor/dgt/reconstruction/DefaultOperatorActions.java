/*
 * Replays a list of recorded operator moves in step with the nodes being built. hasActions walks
 * the list and matches each action's frame id and offset against the node's reference, leaving a
 * matching action pending. impose then plays the pending action as a move on the node's game node
 * and clears it, so impose depends on a preceding true from hasActions.
 */
package com.caldetor.dgt.reconstruction;

import be.priratix.SAN;

import com.caldetor.chess.eboard.pcr.PCREvent;

import java.util.Iterator;
import java.util.List;

public class DefaultOperatorActions implements OperatorActions {

	private Iterator<OperatorAction> iterator;
	private OperatorAction action;
	
	public DefaultOperatorActions(List<OperatorAction> moves) {
		this.iterator = moves.iterator();
	}
	
	@Override
	public ChangeNode<PCREvent> impose(ChangeNode<PCREvent> changeNode) {
		GameNode<PCREvent> gameNode = changeNode.getGameNode();
		String code = action.getAction();
		SAN san = SAN.parse(gameNode.getPosition(), code);
		MoveNode<PCREvent> moveNode = gameNode.move(san.getMove());
		action = null;
		return moveNode;
	}
	
	@Override
	public boolean hasActions(ChangeNode<PCREvent> gameNode) {
		// Actions behind the node, by frame id or by offset within the same frame, are dropped. An
		// action ahead of the node stops the walk with false and stays pending. A match is
		// reported only when there is no move yet or the action's depth is one past the current
		// move depth. Once the list runs out the iterator is nulled, and later calls return false
		// at once.
		while (iterator != null) {
			if (action == null) {
				if (!iterator.hasNext()) {
					iterator = null;
					return false;
				}
				action = iterator.next();
			}
			PCREvent ref = gameNode.getReference();
			if (ref.getFrameId() < action.getFrameId())
				return false;
			else if (ref.getFrameId() > action.getFrameId())
				action = null;
			else {
				if (ref.getOffset() > action.getOffset()) {
					action = null;
					continue;
				}
				if (ref.getOffset() < action.getOffset())
					return false;
				MoveNode<PCREvent> moveNode = gameNode.getMoveNode();
				return moveNode == null || moveNode.getDepth() + 1 == action.getDepth();
			}
		}
		return false;
	}
}
