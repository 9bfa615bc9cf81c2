/*
 * Abstract first node of a game tree: a GameNode that also reports its Chess960 number and whether
 * repetitions should be counted.
 */
package com.caldetor.dgt.reconstruction;

import com.caldetor.chess.search.NodeType;
import com.caldetor.dgt.ChessClock;

public abstract class RootNode<B extends BoardReference> extends GameNode<B>
{

	RootNode(B board, ChessClock clock)
	{
		super(board, clock);
	}

	RootNode(ChangeNode<B> base, ChessClock clock)
	{
		super(base, clock);
	}

	RootNode(NodeType type, B board, ChessClock clock)
	{
		super(type, board, clock);
	}

	public abstract boolean countRepetion();

	public abstract int getChess960Nr();
}
