/*
 * Explains how the board came to look the way it does, by building a tree of nodes from the game's
 * root position. reconstruct starts a fresh SetupNode when the tree does not already begin from
 * one and the live board matches a Chess960 setup. Otherwise it runs the inherited MoveSearch. The
 * search calls back board(), unknown(), move() and speculate() to compare against the live board
 * and to create each node.
 */
package com.caldetor.dgt.reconstruction;

import be.priratix.Board;
import be.priratix.Chess960Setup;
import be.priratix.GamePosition;
import be.priratix.move.Move;

import com.caldetor.chess.search.MoveSearch;
import com.caldetor.chess.search.Node;
import com.caldetor.chess.search.NodeType;
import com.caldetor.dgt.ChessClock;

public class ReconstructionSearch<B extends BoardReference> extends MoveSearch
{

	/**
	 * Live board reference; every node created by the search shares it.
	 */
	private B board;
	private ChessClock clock;

	@SuppressWarnings("unchecked")
	public static <B extends BoardReference> ChangeNode<B> reconstruct(ChangeNode<B> startNode, B board, ChessClock clock)
	{

		Board bi = board.getBoard();

		// A tree that already starts from a setup is always searched, so a setup seen mid-game is
		// treated as moves rather than as a new game.
		if (!(startNode.getRootNode() instanceof SetupNode))
		{
			Chess960Setup cs = bi.findSetup();

			if (cs != null)
			{
				return new SetupNode<B>(cs, board, clock);
			}
		}

		return ReconstructionSearch.find(startNode, board, clock);

	}

	@SuppressWarnings("unchecked")
	public static <B extends BoardReference> ChangeNode<B> find(ChangeNode<B> startNode, B board, ChessClock clock)
	{
		// The search starts from the root node's position, not from startNode, and the inherited
		// result is cast back to a ChangeNode.
		return (ChangeNode<B>) (new ReconstructionSearch<B>(startNode.getRootNode().getPosition(), board, clock))
				.reconstruct(startNode);
	}

	private ReconstructionSearch(GamePosition position, B board, ChessClock clock)
	{
		super(position);
		this.board = board;
		this.clock = clock;
	}

	protected Board board()
	{
		// Read afresh on each call, so the search always sees the board's current state.
		return board.getBoard();
	}

	protected BoardNode<B> unknown(Node parent)
	{
		return new BoardNode<B>(NodeType.UNKNOWN, (ChangeNode<B>) parent, board);
	}

	protected ChangeNode<B> move(Node parent, Move move)
	{
		// Only a GameNode parent can carry a move; under any other parent the move is dropped and
		// a BoardNode just records the board.
		if (parent instanceof GameNode)
		{
			return new MoveNode<B>(NodeType.NORMAL, (GameNode<B>) parent, move, board, clock);
		}
		else
		{
			return new BoardNode<B>(NodeType.NORMAL, (ChangeNode<B>) parent, board);
		}
	}

	protected ChangeNode<B> speculate(Node parent, Move move)
	{
		if (parent instanceof GameNode)
		{
			// Same as move(), except that the MoveNode is marked SPECULATION.
			return new MoveNode<B>(NodeType.SPECULATION, (GameNode<B>) parent, move, board, clock);
		}
		else
		{
			return new BoardNode<B>(NodeType.NORMAL, (ChangeNode<B>) parent, board);
		}
	}

}
