/*
 * Source of operator moves to impose while a chain is built. hasActions tells whether a move is
 * due at a node, and impose applies it. NOACTIONS never reports an action and returns nodes
 * unchanged. Both factories fall back to NOACTIONS when there is nothing to replay.
 */
package com.caldetor.dgt.reconstruction;

import com.caldetor.chess.eboard.pcr.PCREvent;
import com.caldetor.chess.search.NodeType;

import java.util.LinkedList;
import java.util.List;

public interface OperatorActions {
	
	public OperatorActions NOACTIONS = new OperatorActions() {
		
		@Override
		public ChangeNode<PCREvent> impose(ChangeNode<PCREvent> gameNode) {
			return gameNode;
		}
		
		@Override
		public boolean hasActions(ChangeNode<PCREvent> gameNode) {
			return false;
		}
	};
	
	static OperatorActions newInstance(ChangeNode<PCREvent> node) {
		List<OperatorAction> list = new LinkedList<>();
		// Unlike OperatorAction.asList, this walk starts at node itself and visits every
		// predecessor, oldest collected first.
		while (node != null) {
			if (node.getType() == NodeType.OPERATOR) {
				list.add(0, new OperatorAction((MoveNode<PCREvent>)node));
			}
			node = node.getPrevious();
		}
		
		if (list.size() == 0)
			return NOACTIONS;
		else
			return new DefaultOperatorActions(list);
	}
	
	static OperatorActions newInstance(List<OperatorAction> moves) {
		if (moves == null || moves.size() == 0)
			return NOACTIONS;
		else
			return new DefaultOperatorActions(moves);
	}

	ChangeNode<PCREvent> impose(ChangeNode<PCREvent> changeNode);

	boolean hasActions(ChangeNode<PCREvent> changeNode);
}
