/*
 * Shared type constants that decide how a node searches forward. The base search hands the node
 * straight to MoveSearch.search, and each subclass overrides one flag or the search.
 */
package com.caldetor.chess.search;

public abstract class NodeType {

	public static final NodeType NORMAL = new NormalType("NORMAL");

	public static final NodeType OPERATOR = new ImposedType("OPERATOR");

	public static final NodeType SPECULATION = new SpeculationType("SPECULATION");

	public static final NodeType UNKNOWN = new UnknownType("UNKNOWN");

	private String value;

	NodeType(String value) {
		this.value = value;
	}

	/*
	 * Default implementation for normal nodes
	 */
	Node search(Node node, MoveSearch context) {
		return context.search(node);
	}

	public boolean isImposed() {
		return false;
	}

	public boolean isSpeculation() {
		return false;
	}

	public String toString() {
		return value;
	}
}
