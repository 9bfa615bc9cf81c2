/*
 * Type for speculative nodes, which first search from the node itself.
 */
package com.caldetor.chess.search;

final class SpeculationType extends NodeType {

	SpeculationType(String value) {
		super(value);
	}

	@Override
	public Node search(Node node, MoveSearch context) {
		Node retv = context.search(node);
		if (retv != null) {
			return retv;
		} else {
			// If that fails, the search climbs past all speculative ancestors and searches from
			// the first one that isn't speculative.
			Node base = node.getPrevious();
			while (base.getType().isSpeculation()) {
				base = base.getPrevious();
			}
			return base.getType().search(base, context);
		}
	}

	@Override
	public boolean isSpeculation() {
		return true;
	}

}
