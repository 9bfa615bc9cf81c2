/*
 * Base of a singly linked chain of reconstruction nodes, each pointing back to its predecessor and
 * carrying a board reference and a node type. Subclasses supply depth, position and links, and
 * this class adds walks over the chain: trimming to a depth, collecting the last plies or changes
 * in order, finding a common ancestor and exporting the moves as ESAN. Nodes are not modified in
 * place. updateClock builds a new move node and rebases every later node onto it.
 */
package com.caldetor.dgt.reconstruction;

import be.priratix.Board;
import be.priratix.ColorToPlay;
import be.priratix.ESAN;
import be.priratix.Position;
import be.priratix.move.Move;

import com.caldetor.chess.search.Node;
import com.caldetor.chess.search.NodeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class ChangeNode<B extends BoardReference> extends Node implements ReconstructionNode {

	private B reference;
	private NodeType type = NodeType.NORMAL;

	ChangeNode(B reference) {
		this.reference = reference;
	}
	
	ChangeNode(NodeType type, B reference) {
		this.reference = reference;
		this.type = type;
	}
	
	ChangeNode(ChangeNode<B> ref) {
		this.reference = ref.reference;
		this.type = ref.type;
	}
	
	@Override
	public abstract ChangeNode<B> getPrevious();
	
	public abstract Position getPosition();
	
	public abstract RootNode<B> getRootNode();

	public abstract MoveNode<B> getMoveNode();

	public abstract GameNode<B> getGameNode();

	@Override
	public ColorToPlay getColorToPlay() {
		return getPosition().getColorToPlay();
	}

	@Override
	public B getReference() {
		return reference;
	}
	
	@Override
	public NodeType getType() {
		return type;
	}
	
	@Override
	public boolean isGame() {
		return false;
	}
	
	@Override
	public boolean isLegal() {
		return false;
	}
	
	/**
	 * Returns the nearest node, this one included, whose depth is at most depth. Asking for more
	 * than this node's depth returns this, and walking off the start of the chain returns null.
	 */
	public ChangeNode<B> depth(int depth) {
		if (depth > getDepth())
			return this;
		ChangeNode<B> ptr = this;
		while (ptr != null && ptr.getDepth() > depth) 
			ptr = ptr.getPrevious();
		return ptr;
	}
	
	/**
	 * Fills the array from its end so the list runs oldest to newest. For example, count 2 on a
	 * chain whose last move is at depth 5 gives the moves at depths 4 and 5. A count above the
	 * move depth is capped, so all moves come back.
	 */
	public List<MoveNode<B>> plies(int count) {
		MoveNode<B> game = getMoveNode();
		if (game == null)
			return Collections.emptyList();
		int depth = Math.min(count, game.getDepth());
		MoveNode<B>[] array = new MoveNode[depth];
		ChangeNode<B> ptr = game;
		while (depth > 0) {
			array[--depth] = (MoveNode<B>) ptr;
			ptr = ptr.getPrevious();
		}
		return Arrays.asList(array);
	}

	/**
	 * Inserting at the head keeps oldest-first order. The walk stops at the start of the chain, so
	 * fewer than count nodes may be returned.
	 */
	public List<ChangeNode<B>> changes(int count) {
		List<ChangeNode<B>> list = new LinkedList<>();
		 ChangeNode<B> ptr = this;
		 while (ptr != null && count-- > 0) {
			list.add(0, ptr);
			ptr = ptr.getPrevious();
		 }
		 return new ArrayList<>(list);
	}

	/**
	 * First walks the deeper node back to the same depth, then steps both back together until they
	 * are the same object. Returns null if they never meet.
	 */
	public ChangeNode<B> commonParent(ChangeNode<B> b) {
		ChangeNode<B> a = this;
		while (a.getDepth() > b.getDepth())
			a = a.getPrevious();
		while (b.getDepth() > a.getDepth())
			b = b.getPrevious();
		while (a != null) {
			if (a == b)
				return a;
			a = a.getPrevious();
			b = b.getPrevious();
		}
		return null;
	}
	
	/**
	 * Compares the last move's board with this node's board. Returns NOCHANGE when there is no
	 * move yet.
	 */
	public PieceBalance balance() {
		ChangeNode<B> game = getMoveNode();
		if (game == null)
			return PieceBalance.NOCHANGE;
		return new PieceBalance(game.getBoard(), this.getBoard());
	}

	/**
	 * Records seconds on the latest move of the given color, but only if that move has no reading
	 * yet. If the last move was by the other color, it looks one node back and gives up unless
	 * that node is an unclocked move. Returns this whenever nothing is changed.
	 */
	public ChangeNode<B> updateClock(boolean white, int seconds) {
		MoveNode<B> game = getMoveNode();
		if (game == null)
			return this;
		if (game.getSecondsRemaining() != null)
			return this;
		if (game.getMove().isWhite() != white) {
			ChangeNode<B> prev = game.getPrevious();
			if (!(prev instanceof MoveNode))
				return this;
			game = (MoveNode<B>) prev;
			if (game.getSecondsRemaining() != null)
				return this;
		}
		ChangeNode<B> base = game.seconds(seconds);
		// Rebuilds the chain above the clocked move in oldest-first order. For example, this node
		// at depth 7 and the move at depth 5 rebase the nodes at depths 6 and 7.
		for (ChangeNode<B> node : changes(this.getDepth() - game.getDepth())) {
			base = node.rebase(base);
		}
		return base;
	}

	/**
	 * Returns a copy of this node whose previous node is base.
	 */
	abstract ChangeNode<B> rebase(ChangeNode<B> base);

	@Override
	public Move getMove() {
		return null;
	}
	
	@Override
	public Integer getSecondsRemaining() {
		return null;
	}

	@Override
	public boolean isOperatorMove() {
		return type == NodeType.OPERATOR;
	}

	@Override
	public boolean isSpeculationMode() {
		return type == NodeType.SPECULATION;
	}

	@Override
	public Board getBoardBefore() {
		// At the start of the chain, the node's own board serves as the board before.
		if (getPrevious() == null)
			return getBoard();
		else
			return getPrevious().getBoard();
	}
	
	public List<ESAN> toESANList() {
		return toESANList(null);
	}
	
	/**
	 * Returns an empty list unless the root is a game. A non-negative depth first trims the walk
	 * back to that depth. Each move goes into slot depth - 1, so slot 0 holds the first move. Any
	 * type other than NORMAL is flagged.
	 */
	public List<ESAN> toESANList(Integer depth) {
		RootNode<B> root = getRootNode();
		if (!root.isGame())
			return Collections.emptyList();
		
		ChangeNode<B> node = getMoveNode();
		ESAN[] san;
		if (node == null) {
			san = new ESAN[0];
		}
		else {
			if (depth != null && depth >= 0) {
				while (node.getDepth() > depth)
					node = node.getPrevious();
			}
			san = new ESAN[node.getDepth()];
			while (node.getDepth() > 0) {
				MoveNode<B> move = (MoveNode<B>)node;
				san[move.getDepth() - 1] = new ESAN(
						move.getSAN().toString() + move.getState().toAnnotation()
						,move.getSecondsRemaining()
						,move.getType() != NodeType.NORMAL
						,move.getSecondsDelta());
				node = move.getPrevious();
			}
		}
		return Arrays.asList(san);
	}
}
