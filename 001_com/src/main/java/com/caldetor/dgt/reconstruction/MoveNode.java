/*
 * One played move. It holds the position after applying the move to the previous game node's
 * position, its depth, whether the chain is a game, and an optional clock reading. SAN and check
 * state are computed on first use and cached, and so is legality. Repetition counts are set once
 * at construction when the root asks for them. Instead of changing a node, seconds and rebase
 * build copies: seconds to attach a clock reading, rebase to hang the node under a different
 * previous node.
 */
package com.caldetor.dgt.reconstruction;

import be.priratix.Board;
import be.priratix.CheckState;
import be.priratix.ColorToPlay;
import be.priratix.GamePosition;
import be.priratix.SAN;
import be.priratix.game.GamePly;
import be.priratix.move.Move;

import com.caldetor.chess.search.NodeType;
import com.caldetor.dgt.ChessClock;

public final class MoveNode <B extends BoardReference> extends GameNode<B> implements GamePly {

	private RootNode<B> root;
	private GamePosition after;
	private Move move;
	private Integer seconds;
	private CheckState state;
	private SAN san;
	private int depth;
	private boolean game;
	private Boolean legal;
	private int repetitionCount;
	private int alternateRepetionCount;
	private GameNode<B> previous;

	/**
	 * previous must be a game node. Its position is advanced by move here, so the resulting
	 * position is fixed from creation.
	 */
	MoveNode(NodeType type, GameNode<B> previous, Move move, B reference, ChessClock clock) {
		super(type, reference, clock);
		this.previous = previous;
		this.root = previous.getRootNode();
		this.after = previous.getPosition().apply(move);
		this.move = move;
		this.depth = previous.getDepth() + 1;
		this.game = previous.isGame();
		if (root.countRepetion())
			repetition();
	}
	
	/**
	 * Copies computed values, including cached SAN and state, from moveNode but takes its links
	 * and root from base. The depth is copied, not recomputed, so base is expected at the depth of
	 * the old previous node. The legality cache is not copied and is recomputed on demand.
	 */
	private MoveNode(GameNode<B> base, MoveNode<B> moveNode) {
		super(base, moveNode.getClock());
		this.previous = base;
		this.after = moveNode.after;
		this.move = moveNode.move;
		this.seconds = moveNode.seconds;
		this.state = moveNode.state;
		this.san = moveNode.san;
		this.root = base.getRootNode();
		this.depth = moveNode.getDepth();
		this.game = moveNode.game;
		this.repetitionCount = moveNode.repetitionCount;
		this.alternateRepetionCount = moveNode.alternateRepetionCount;
	}
	
	@Override
	public MoveNode<B> getMoveNode() {
		return this;
	}

	@Override
	public GameNode<B> getPrevious() {
		return previous;
	}
	
	/**
	 * The alternate count looks at the game node four plies back, reached by three steps from
	 * previous, but only when previous is deeper than 3; otherwise it stays 0. An equal position
	 * there extends that node's alternate count, any other resets it to 1. The full count adds one
	 * to the nearest earlier equal position's count, or is 1 if none exists. For example, a
	 * position first seen at depth 2 and again at depth 6 gives 2.
	 */
	private void repetition() {
		GameNode<B> ptr = getPrevious();
		if (ptr.getDepth() > 3) {
			GameNode<B> altPrev = ptr.getPrevious().getPrevious().getPrevious();
			if (altPrev.getPosition().isSamePosition(getPosition())) {
				alternateRepetionCount = altPrev.getAlternateRepetionCount() + 1;
			}
			else
				alternateRepetionCount = 1;
		}
		
		while (ptr != null) {
			if (ptr.getPosition().isSamePosition(getPosition())) {
				repetitionCount = ptr.getRepetitionCount() + 1;
				return;
			}
			ptr = ptr.getPrevious();
		}
		repetitionCount = 1;
	}

	@Override
	public int getRepetitionCount() {
		return repetitionCount;
	}
	
	@Override
	public int getAlternateRepetionCount() {
		return alternateRepetionCount;
	}
	
	@Override
	public RootNode<B> getRootNode() {
		return root;
	}

	@Override
	public int getDepth() {
		return depth;
	}

	@Override
	public Board getBoard() {
		return after.getBoard();
	}

	@Override
	public ColorToPlay getColorToPlay() {
		// Taken from the moved piece, not from the position after the move.
		return move.getPiece().getColorToPlay();
	}
	
	@Override
	public GamePosition getPosition() {
		return after;
	}

	@Override
	public Integer getSecondsRemaining() {
		return seconds;
	}
	
	/**
	 * Number of seconds spent on this move, derived from the
	 * effective timestamps of this and the previous reference.
	 * 
	 * Return null if its not possible to determine or if it is
	 * at most one second.
	 */
	public Integer getSecondsDelta() {
		if (this.getDepth() == 0)
			return null;
		if (this.getReference() == null)
			return null;
		B reference = getPrevious().getReference();
		if (reference == null)
			return null;
		B ref = getReference();
		if (ref == null)
			return null;
		long delta = ref.getEffectiveTimestamp()
				- reference.getEffectiveTimestamp()
				;
	
		// For example, 2400 ms gives round(2.4) = 2. Anything of 1000 ms or less, including
		// negative gaps, gives null.
		if (delta <= 1000)
			return null;
		return Math.round(delta / (float)1000);
	}
	
	@Override
	public Move getMove() {
		return move;
	}
	
	@Override
	public PieceBalance balance() {
		return PieceBalance.NOCHANGE;
	}
	
	@Override
	public CheckState getState() {
		if (state == null)
			state = CheckState.getState(getPosition());
		return state;
	}
	
	public SAN getSAN() {
		if (san == null)
			san = SAN.newInstance(getBoardBefore(), getMove());
		return san;
	}
	
	@Override
	public boolean isLegal() {
		// Legal when the move is a chess move and the board after it shows no check for the side
		// that moved.
		if (legal == null)
			legal = move.isChessMove() && !getBoard().isCheck(move.isWhite());
		return legal;
	}
	
	@Override
	public String toString() {
		return getSAN().toUnicodeString() + getState().toAnnotation();
	}

	@Override
	public boolean isGame() {
		return game;
	}

	/**
	 * Builds a fresh node from the same previous node, move, type, reference and clock, so
	 * repetition counts are recomputed and caches start empty. Only then is the clock reading set.
	 */
	MoveNode<B> seconds(int seconds) {
		MoveNode<B> retv = new MoveNode<>(this.getType(), this.getPrevious() , this.move, getReference(), this.getClock());
		retv.seconds = seconds;
		return retv;
	}
	
	@Override
	ChangeNode<B> rebase(ChangeNode<B> base) {
		// base must be a game node for this cast.
		return new MoveNode<>((GameNode<B>)base, this);
	}
}
