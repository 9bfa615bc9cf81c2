/*
 * Type for nodes whose move wasn't found, so searching retries from earlier nodes.
 */
package com.caldetor.chess.search;

final class UnknownType extends NodeType {

	UnknownType(String value) {
		super(value);
	}

	@Override
	public Node search(Node node, MoveSearch context) {
		Node previous = node.getPrevious();
		// Unknown ancestors are skipped, and if none is left there is no result.
		while (previous != null && previous.getType() == UNKNOWN) {
			previous = previous.getPrevious();
		}
		if (previous == null) {
			return null;
		}
		Node result = previous.getType().search(previous, context);
		if (result != null) {
			return result;
		}
		Node base = null;
		// No board before an imposed node is tried; otherwise the node before it is returned if
		// its board already equals the target.
		if (!previous.getType().isImposed()) {
			base = previous.getPrevious();
			if (base != null && base.getBoard().equalsBoard(context.board())) {
				return base;
			}
		}
		if (base != null) {
			// The last attempt searches from that earlier node and keeps only an exact board
			// match.
			Node retv = base.getType().search(base, context);
			if (retv != null && retv.getBoard().equalsBoard(context.board())) {
				return retv;
			}
		}
		return null;
	}

}
