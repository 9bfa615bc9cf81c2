/*
 * Represents a board observation that has not been resolved into a move. It hangs off a previous
 * node in the change chain and takes that node's position, last move node and root, one level
 * deeper. Its board comes from its own reference while its position stays the inherited one, so
 * the two can differ. rebase copies it under a new predecessor and keeps its position and depth.
 */
package com.caldetor.dgt.reconstruction;

import be.priratix.Board;
import be.priratix.ColorToPlay;
import be.priratix.Position;

import com.caldetor.chess.search.NodeType;

public class BoardNode<B extends BoardReference> extends ChangeNode<B> {

	private RootNode<B> root;
	private Position position;
	private int depth;
	private ChangeNode<B> previous;
	private MoveNode<B> game;
	
	/**
	 * previous must be non-null, because its move node, root, position and depth are read here.
	 */
	BoardNode(NodeType type, ChangeNode<B> previous, B reference) {
		super(type, reference);
		this.previous = previous;
		this.game = previous.getMoveNode();
		this.root = previous.getRootNode();
		this.position = previous.getPosition();
		this.depth = previous.getDepth() + 1;
	}

	/**
	 * Used by rebase: type and reference come from change, while the links come from base.
	 */
	private BoardNode(ChangeNode<B> base, BoardNode<B> change) {
		super(change);
		this.previous = base;
		this.game = base.getMoveNode();
		this.root = base.getRootNode();
		this.position = change.position;
		this.depth = change.depth;
	}

	@Override
	public GameNode<B> getGameNode() {
		return game;
	}

	@Override
	public int getDepth() {
		return depth;
	}

	@Override
	public ChangeNode<B> getPrevious() {
		return previous;
	}

	@Override
	public MoveNode<B> getMoveNode() {
		return game;
	}

	@Override
	public RootNode<B> getRootNode() {
		return root;
	}

	@Override
	public Position getPosition() {
		return position;
	}

	@Override
	public Board getBoard() {
		return getReference().getBoard();
	}

	@Override
	public ColorToPlay getColorToPlay() {
		return position.getColorToPlay();
	}

	@Override
	public String toString() {
		return "?";
	}

	@Override
	BoardNode<B> rebase(ChangeNode<B> base) {
		return new BoardNode<>(base, this);
	}

	@Override
	public Board getBoardBefore() {
		return getPrevious().getBoard();
	}
}
