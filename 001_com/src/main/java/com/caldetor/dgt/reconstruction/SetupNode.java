/*
 * Root game node built on a fixed starting position, which serves as its board both before and
 * after. It has no previous node or move, and it is its own root at depth 0. It also keeps a
 * Chess960 number and a begin flag telling whether that position was recognised as a setup. rebase
 * copies the position and number onto a new base but leaves begin false, so a rebased copy prints
 * START.
 */
package com.caldetor.dgt.reconstruction;

import be.priratix.Board;
import be.priratix.Chess960Setup;
import be.priratix.ChessSetup;
import be.priratix.GamePosition;

import com.caldetor.dgt.ChessClock;

public class SetupNode<B extends BoardReference> extends RootNode<B>
{

	private GamePosition position;
	/**
	 * 518 is the standard start position in Chess960 numbering and is kept when no setup is found;
	 * toString prints it as plain BEGIN, and any other number as, for example, BEGIN 312.
	 */
	private int nr = 518;
	private boolean begin = false;

	@SuppressWarnings("unchecked")
	public SetupNode(GamePosition position, B board, ChessClock clock)
	{
		super(board, clock);
		this.position = position;

		Chess960Setup cs = position.getBoard().findSetup();

		// Only a position that matches a known setup marks this node as a beginning; otherwise it
		// keeps 518 and prints START.
		if (cs != null)
		{
			this.nr = cs.getChess960Nr();
			this.begin = true;
		}
	}

	public SetupNode(ChessSetup setup, B board, ChessClock clock)
	{
		super(board, clock);
		this.position = setup.getPosition();
		this.nr = setup.getChess960Nr();
		this.begin = true;
	}

	private SetupNode(ChangeNode<B> base, SetupNode<B> before, ChessClock clock)
	{
		super(base, clock);
		this.position = before.position;
		this.nr = before.nr;
	}

	@Override
	public GameNode<B> getPrevious()
	{
		return null;
	}

	@Override
	public MoveNode<B> getMoveNode()
	{
		return null;
	}

	@Override
	public RootNode<B> getRootNode()
	{
		return this;
	}

	@Override
	public Board getBoard()
	{
		return position.getBoard();
	}

	@Override
	public String toString()
	{
		if (begin)
		{
			if (nr == 518)
			{
				return "BEGIN";
			}
			else
			{
				return "BEGIN " + nr;
			}
		}
		else
		{
			return "START";
		}
	}

	@Override
	public GamePosition getPosition()
	{
		return position;
	}

	@Override
	public boolean isGame()
	{
		return true;
	}

	@Override
	public boolean isLegal()
	{
		return true;
	}

	@Override
	ChangeNode<B> rebase(ChangeNode<B> base)
	{
		// The clock is carried over from this node, not taken from the base.
		return new SetupNode<B>(base, this, getClock());
	}

	@Override
	public Board getBoardBefore()
	{
		return position.getBoard();
	}

	@Override
	public int getDepth()
	{
		return 0;
	}

	@Override
	public int getChess960Nr()
	{
		return nr;
	}

	@Override
	public boolean countRepetion()
	{
		return true;
	}

}
