/*
 * Node type that keeps every default of NodeType and searches through MoveSearch directly.
 */
package com.caldetor.chess.search;

final class NormalType extends NodeType {

	NormalType(String value) {
		super(value);
	}

}
