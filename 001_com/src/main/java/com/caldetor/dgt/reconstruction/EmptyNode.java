/*
 * Start of a chain before any board is seen: depth 0, an empty board, no previous node and no
 * move. Position and color to play come from the standard setup. It is its own root, its board
 * before is its own board, and it reports no repetition counting.
 */
package com.caldetor.dgt.reconstruction;

import be.priratix.Board;
import be.priratix.ChessSetup;
import be.priratix.ColorToPlay;
import be.priratix.GamePosition;

public class EmptyNode<B extends BoardReference> extends RootNode<B> {

	public EmptyNode() {
		super((B) null, null);
	}
	
	/**
	 * getPrevious still returns null, so a rebased empty node remains the start of the chain.
	 */
	private EmptyNode(ChangeNode<B> base) {
		super(base, null);
	}

	@Override
	public GameNode<B> getPrevious() {
		return null;
	}

	@Override
	public MoveNode<B> getMoveNode() {
		return null;
	}

	@Override
	public GamePosition getPosition() {
		return ChessSetup.STANDARD.getPosition();
	}

	@Override
	public Board getBoard() {
		return Board.EMPTY;
	}

	@Override
	public ColorToPlay getColorToPlay() {
		return ChessSetup.STANDARD.getColorToPlay();
	}

	@Override
	public String toString() {
		return "EMPTY";
	}

	@Override
	ChangeNode<B> rebase(ChangeNode<B> base) {
		return new EmptyNode<>(base);
	}

	@Override
	public Board getBoardBefore() {
		return getBoard();
	}

	@Override
	public int getChess960Nr() {
		return 518;
	}

	@Override
	public int getDepth() {
		return 0;
	}

	@Override
	public RootNode<B> getRootNode() {
		return this;
	}

	@Override
	public boolean countRepetion() {
		return false;
	}
}
