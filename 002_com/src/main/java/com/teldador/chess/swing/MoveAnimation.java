/*
 * Animates one move on a ChessBoard by collecting per-piece animations: castling slides rook and
 * king, promotion slides a piece that changes figure, and other moves fade out any captured piece
 * while sliding the mover. animate fixes a wall-clock window, each tick turns elapsed time into a
 * moment from 0 to 1, reversed when playing backward, and passes it to every member; paint then
 * draws the members and an arrow.
 */
package com.teldador.chess.swing;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.teldador.chess.game.CastlingRule;
import com.teldador.chess.game.Move;
import com.teldador.chess.swing.arrow.Arrow;
import com.caldetor.common.ui.animation.Animation;

import java.awt.Graphics2D;
import java.util.LinkedList;
import java.util.List;

class MoveAnimation extends Animation {

	private ChessBoard jboard;
	private Board board;
	private Move move;
	private List<AnimatedPiece> members;
	private long start, end;
	private boolean stopped;
	private boolean forward;
	private float moment;
	private Arrow normalArrow;
	private Arrow endArrow;

	public MoveAnimation(ChessBoard jboard, Board board, Move move, boolean forward, Arrow arrow) {
		this.members = new LinkedList<AnimatedPiece>();
		this.stopped = false;
		this.forward = true;
		this.jboard = jboard;
		this.board = board;
		this.move = move;
		this.forward = forward;
		this.normalArrow = jboard.getChessRenderer().getArrow(move.getFrom(), move.getTo());
		// Played forward, the move's own arrow remains after stopping; played backward, the passed
		// arrow is shown then.
		if (forward)
			endArrow = normalArrow;
		else
			endArrow = arrow;
		if (move instanceof CastlingRule) {
			CastlingRule c = (CastlingRule) move;
			move(c.rook(), c.fromRook(), c.toRook(), 255);
			move(c.king(), c.fromKing(), c.toKing(), 255);
			// The castling and promotion branches return here, so only plain moves reach the
			// initial repaintMoment call.
			return;
		} else {
			if (move.getPromotionPiece() != null) {
				move(move.getPiece(), move.getPromotionPiece(), move.getFrom(), move.getTo(), 255);
				return;
			}
			else {
				Square square = move.getCaptureSquare(board);
				if(square != null) {
					// The captured piece fades from fully opaque to invisible on its own capture
					// square.
					alpha(board.getPiece(square), square, 255, 0);
				}
				move(move.getPiece(), move.getFrom(), move.getTo(), 255);
			}
		}
		repaintMoment(forward ? 0 : 1);
	}

	public void alpha(Piece piece, Square square, int astart, int aend) {
		members.add(new AlphaChessPieceAnimation(jboard, piece, square, astart, aend));
	}

	public void move(Piece piece, Square start, Square end, int alpha) {
		members.add(new MovingChessPieceAnimation(jboard, piece, start, end, alpha, 0));
	}

	public void move(Piece piece, Piece ppiece, Square start, Square end, int alpha) {
		members.add(new MovingChessPieceAnimation(jboard, piece, ppiece, start, end, alpha, 0));
	}
	
	@Override
	public void animate(long duration) {
		// tick needs this first; with end still 0 the first tick stops at once.
		this.start = System.currentTimeMillis();
		this.end = this.start + duration;
	}

	public boolean isAnimationSquare(Square s) {
		return move.isMoveSquare(board, s);
	}

	@Override
	public boolean isstopped() {
		return stopped;
	}

	@Override
	public synchronized boolean tick() {
		if (stopped)
			return false;
		long now = System.currentTimeMillis();
		if (now > end) {
			stopped = true;
			repaintMoment(forward ? 1 : 0);
			// The stopping tick still returns true; only later ticks return false.
			return true;
		}
		long pos = now - start;
		long dur = end - start;
		// In a 400 ms backward run, 100 ms in gives pos 300 and moment 0.75.
		if (!forward)
			pos = dur - pos;
		repaintMoment((float) pos / dur);
		return true;
	}

	public void paint(Graphics2D g) {
		for (AnimatedPiece c : members)
			c.paint(g);
		if (stopped) {
			if (endArrow != null)
				endArrow.paint(jboard, g);
		} else {
			normalArrow.paint(jboard, g);
		}
	}

	@Override
	public void repaintMoment(float moment) {
		for (AnimatedPiece c : members) {
			c.repaintMoment(moment);
		}
		// When a backward run stops with a different end arrow, the whole board is repainted so
		// the arrow swap shows.
		if (stopped && !forward && (endArrow != normalArrow))
			jboard.repaint();
		this.moment = moment;
	}

	public float repaintMoment() {
		return moment;
	}

	public Move move() {
		return move;
	}
}
