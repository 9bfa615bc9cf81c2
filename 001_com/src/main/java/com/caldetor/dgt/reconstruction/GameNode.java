/*
 * Node holding a game position and a clock, from which moves can be played. move creates a
 * MoveNode child that shares this node's reference and clock. The one-argument move marks the
 * child as an operator move. Repetition counts and check state default to 1 and NORMAL here, and
 * MoveNode overrides them.
 */
package com.caldetor.dgt.reconstruction;

import be.priratix.CheckState;
import be.priratix.GamePosition;
import be.priratix.move.Move;

import com.caldetor.chess.search.NodeType;
import com.caldetor.dgt.ChessClock;

public abstract class GameNode<B extends BoardReference> extends ChangeNode<B> {
	
	private ChessClock clock;

	@Override
	public abstract GameNode<B> getPrevious();

	@Override
	public abstract GamePosition getPosition();

	GameNode(B reference, ChessClock clock) {
		super(reference);
		this.clock = clock;
	}

	GameNode(ChangeNode<B> ref, ChessClock clock) {
		super(ref);
		this.clock = clock;
	}
	
	GameNode(NodeType type, B reference, ChessClock clock) {
		super(type, reference);
		this.clock = clock;
	}

	@Override
	public GameNode<B> getGameNode() {
		return this;
	}

	public ChessClock getClock() {
		return clock;
	}

	@Override
	public GameNode<B> commonParent(ChangeNode<B> b) {
		return (GameNode<B>) super.commonParent(b);
	}
	
	/**
	 * The OPERATOR type makes OperatorAction.asList and OperatorActions.newInstance collect this
	 * move later.
	 */
	public MoveNode<B> move(Move move) {
		return new MoveNode<>(NodeType.OPERATOR, this, move, getReference(), clock);
	}
	
	public final MoveNode<B> move(NodeType t, Move move) {
		return new MoveNode<>(t, this, move, getReference(), clock);
	}
	
	public int getRepetitionCount() {
		return 1;
	}
	
	public int getAlternateRepetionCount() {
		return 1;
	}
	
	public CheckState getState() {
		return CheckState.NORMAL;
	}
}
