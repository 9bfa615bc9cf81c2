/*
 * Implements pawn moves whose shape depends on colour: the constructor fixes the start, en-passant
 * and promotion ranks, the forward direction and both capture diagonals. generate emits en-passant
 * captures, ordinary captures, a single step and a double step, in that order, and stops once the
 * receiver accepts a move. The two findMove methods rebuild one move, either from a target square
 * with an optional file or from explicit squares. trace lists the squares from which this pawn
 * attacks a target.
 */
package be.priratix.piece;

import be.priratix.Board;
import be.priratix.Direction;
import be.priratix.Square;
import be.priratix.move.CaptureMove;
import be.priratix.move.EnpassantMove;
import be.priratix.move.Move;
import be.priratix.move.PromotionMove;
import be.priratix.move.Receiver;
import be.priratix.move.RegularMove;

import java.util.LinkedList;
import java.util.List;

/**
 * Pawn
 * 
 */
public final class Pawn extends Piece {

	/**
	 * Rank index of the initial row. A two-step advance is only offered or accepted from this
	 * rank.
	 */
	private int start;
	/**
	 * Rank index a pawn must stand on to capture en passant: 3 for white and 4 for black.
	 */
	private int enpassant;
	/**
	 * Rank index the pawn moves from, not to. Any step or capture starting here becomes a
	 * PromotionMove; for white, for example, that means rank 1 moving north.
	 */
	private int promo;
	private Direction direction;
	private Direction captureWest;
	private Direction captureEast;

	Pawn(int ordinal, char usan, char fen) {
		super(ordinal, usan, fen);
		if (isWhite()) {
			start = 6;
			enpassant = 3;
			promo = 1;
			direction = Direction.N;
			captureWest = Direction.NW;
			captureEast = Direction.NE;
		} else {
			start = 1;
			enpassant = 4;
			promo = 6;
			direction = Direction.S;
			captureWest = Direction.SW;
			captureEast = Direction.SE;
		}
	}

	@Override
	public boolean isPawn() {
		return true;
	}

	@Override
	public List<Square> trace(Board board, Square to) {
		List<Square> retv = new LinkedList<Square>();
		// Steps back from the target against each capture diagonal, which gives the squares a pawn
		// would capture from.
		trace(board, to, captureWest.reverse(), retv);
		trace(board, to, captureEast.reverse(), retv);
		return retv;
	}

	private void trace(Board board, Square to, Direction direction, List<Square> retv) {
		Square from = direction.follow(to);
		if (from == null)
			return;
		// Only squares holding this exact instance are kept, so pawns of the other colour are
		// ignored.
		if (board.getPiece(from) == this)
			retv.add(from);
	}

	@Override
	public boolean isCaptureDirection(Direction direction) {
		return direction == captureEast || direction == captureWest;
	}

	@Override
	public boolean generate(Board board, Square from, Receiver strategy) {
		// enpassant
		if (from.rank() == enpassant) {
			if (enpassant(board, from, Direction.W, strategy))
				return true;
			if (enpassant(board, from, Direction.E, strategy))
				return true;
		}
		// move
		Square to = direction.follow(from);
		// A null square means the forward step leaves the board, so no capture is possible either.
		if (to == null)
			return false;
		// capture
		if (capture(board, from, to, Direction.W, strategy))
			return true;
		if (capture(board, from, to, Direction.E, strategy))
			return true;
		// one step
		boolean empty = board.getPiece(to) == null;
		// A blocked forward square also rules out the two-step move.
		if (!empty)
			return false;
		if (strategy.emit(from.rank()==promo ? new PromotionMove(from, to, this) : new RegularMove(from, to, this)))
			return true;
		// two steps
		if (from.rank() == start) {
			Square to2 = direction.follow(to);
			// From the start rank two steps stay on the board. The skipped square is passed as the
			// fourth argument.
			if (board.getPiece(to2) == null)
				return strategy.emit(new RegularMove(from, to2, this, to));
		}
		return false;
	}

	private <R> boolean capture(Board board, Square from, Square to, Direction direction, Receiver strategy) {
		to = direction.follow(to);
		if (to == null)
			return false;
		Piece piece = board.getPiece(to);
		if (piece == null)
			return false;
		if (piece.isWhite() == isWhite())
			return false;
		// Kings are never offered as capture targets.
		if (piece.isKing())
			return false;
		return strategy.emit(from.rank()==promo ? new PromotionMove(from, to, this) : new CaptureMove(from, to, this));
	}

	private <R> boolean enpassant(Board board, Square from, Direction direction, Receiver strategy) {
		Square capture = direction.follow(from);
		if (capture == null)
			return false;
		// The landing square is one step forward from the captured pawn's square, for example
		// beside-then-ahead.
		Square to = this.direction.follow(capture);
		if (to == null)
			return false;
		// The receiver decides whether this landing square currently allows en passant.
		if (!strategy.isEnpassantSquare(to))
			return false;
		if (board.getPiece(capture) != opponent())
			return false;
		if (board.getPiece(to) != null)
			return false;
		return strategy.emit(new EnpassantMove(from, to, this));
	}

	@Override
	public Move findMove(Board position, Square square, Integer file, Integer rank) {
		// capture ?
		boolean capture;
		int f = square.file();
		Square from;
		// A missing file, or the target's own file, means a straight advance. Any other file means
		// a diagonal capture.
		if (file == null || file == f) {
			capture = false;
			if (position.getPiece(square) != null)
				return null;
			Direction reverse = direction.reverse();
			from = reverse.follow(square);
			if (from == null)
				return null;
			Piece piece = position.getPiece(from);
			// When the square behind the target is empty, only a double step from the start rank
			// can explain the move.
			if (piece == null) {
				from = reverse.follow(from);
				if (from == null || from.rank() != start)
					return null;
				if (position.getPiece(from) != this)
					return null;
				// The skipped square is the midpoint rank. For example, white moving from rank 6
				// to rank 4 gives (6+4)/2 = 5.
				return new RegularMove(from, square, this, Square.get((from.rank() + square.rank()) / 2, f));
			} else if (position.getPiece(from) != this)
				return null;
		} else {
			// Only the comparison matters: any smaller source file selects the captureEast
			// diagonal, and any larger one selects captureWest.
			if (file < f) {
				from = captureEast.reverse().follow(square);
			} else {
				from = captureWest.reverse().follow(square);
			}
			if (from == null || position.getPiece(from) != this)
				return null;
			Piece piece = position.getPiece(square);
			if (piece == null) {
				if (from.rank() != enpassant)
					return null;
				// For en passant the captured pawn sits on the source rank in the target's file.
				Square ep = Square.get(from.rank(), square.file());
				piece = position.getPiece(ep);
				if (piece == null)
					return null;
				if (piece.isPawn() && piece.isWhite()!=isWhite())
					return new EnpassantMove(from, square, this);
				else
					return null;
			}
			if (piece.isWhite() == isWhite())
				return null;
			if (piece.isKing())
				return null;
			capture = true;
		}
		Move retv;
		// Promotion takes precedence, so a capture from the promotion rank also yields a
		// PromotionMove.
		if (from.rank() == promo)
			retv = new PromotionMove(from, square, this);
		else if (capture)
			retv = new CaptureMove(from, square, this);
		else
			retv = new RegularMove(from, square, this);
		return retv;
	}

	@Override
	public Move findMove(Board board, Square from, Square to) {
		// diagonal step?
		if (captureEast.follow(from) == to || captureWest.follow(from) == to) {
			// capture ?
			Piece piece = board.getPiece(to);
			if (piece != null) {
				if (isWhite() == piece.isWhite())
					return null;
				else if (piece.isKing())
					return null;
				else
					return from.rank()==promotionRank() ? new PromotionMove(from, to, this) : new CaptureMove(from, to, this);
			} else {
				// en-passant ?
				if (from.rank() == enpassant) {
					Square capture = Square.get(from.rank(), to.file());
					// The square beside the pawn must hold the enemy pawn, and only the rank is
					// checked, not any receiver state.
					if (opponent() == board.getPiece(capture))
						return new EnpassantMove(from, to, this);
				}
				return null;
			}
		} else {
			// advance
			Square next = direction.follow(from);
			if (next == null)
				return null;
			Piece piece = board.getPiece(next);
			// Any piece on the next square blocks both the single and the double advance.
			if (piece != null)
				return null;
			if (next == to)
				return from.rank()==promotionRank() ? new PromotionMove(from, to, this) : new RegularMove(from, to, this);
			// 2 squares
			if (from.rank() != openingRank())
				return null;
			Square next2 = direction.follow(next);
			piece = board.getPiece(next2);
			if (piece != null)
				return null;
			if (next2 == to)
				return new RegularMove(from, to, this, next);
		}
		return null;
	}

	@Override
	public String name() {
		return "pawn";
	}

	/**
	 * These rank getters expose the colour-specific indices chosen in the constructor.
	 */
	public int promotionRank() {
		return promo;
	}

	public int enpassantRank() {
		return enpassant;
	}

	public int openingRank() {
		return start;
	}

	@Override
	public Pawn opponent() {
		// enpassant compares against this to recognise an enemy pawn beside this one.
		return isWhite() ? BLACKPAWN : WHITEPAWN;
	}

}
