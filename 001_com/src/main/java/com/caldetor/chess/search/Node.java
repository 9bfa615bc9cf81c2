/*
 * Abstract node of a chain of boards, each with its type, colour to play and previous node.
 */
package com.caldetor.chess.search;

import be.priratix.Board;
import be.priratix.ColorToPlay;

public abstract class Node {

	public abstract Node getPrevious();

	public abstract NodeType getType();

	public abstract Board getBoard();

	public abstract ColorToPlay getColorToPlay();
}
