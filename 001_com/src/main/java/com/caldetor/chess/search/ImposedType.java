/*
 * Node type whose isImposed flag is true; it searches like a normal node.
 */
package com.caldetor.chess.search;

final class ImposedType extends NodeType {

	ImposedType(String value) {
		super(value);
	}

	@Override
	public boolean isImposed() {
		return true;
	}

}
