/*
 * Holds the shared move logic for pieces that walk a fixed list of directions, once or repeatedly.
 * generate walks each direction until it is blocked, emitting quiet moves and captures of pieces
 * of the other colour. trace and both findMove methods use Square.isAttacked to find the first
 * piece met when looking back from a target. They accept a source only if that first piece is this
 * exact instance, so any piece in between blocks the move.
 */
package be.priratix.piece;

import be.priratix.Board;
import be.priratix.ColorToPlay;
import be.priratix.Direction;
import be.priratix.Square;
import be.priratix.move.CaptureMove;
import be.priratix.move.Move;
import be.priratix.move.Receiver;
import be.priratix.move.RegularMove;

import java.util.LinkedList;
import java.util.List;

/**
 * RegularPiece
 * 
 */
public abstract class RegularPiece extends Piece {

	// directions to walk in
	private Direction[] directions;

	// repeated walk in same direction?
	private boolean repeat;

	// walk
	// determine : origin, pieces in between
	RegularPiece(int ordinal, char usan, char fen, boolean repeat, Direction... directions) {
		super(ordinal, usan, fen);
		this.repeat = repeat;
		this.directions = directions;
	}

	@Override
	public List<Square> trace(Board board, Square to) {
		List<Square> retv = new LinkedList<Square>();
		for (Direction direction : directions) {
			Square from = to.isAttacked(board, direction, ColorToPlay.getInstance(isWhite()), repeat);
			if (from == null)
				continue;
			// If a different piece is first on the line, that direction contributes nothing.
			if (board.getPiece(from) == this)
				retv.add(from);
		}
		return retv;

	}

	// any move
	@Override
	public boolean generate(Board board, Square from, Receiver strategy) {
		for (Direction direction : directions) {
			Square to = direction.follow(from);
			while (to != null) {
				Piece piece = board.getPiece(to);
				if (piece != null) {
					if (piece.isWhite() != isWhite()) {
						if (strategy.emit(new CaptureMove(from, to, this)))
							return true;
					}
					// Any occupied square ends the walk in this direction, whether it was captured
					// or is an own piece.
					break;
				}
				if (strategy.emit(new RegularMove(from, to, this)))
					return true;
				// Non-repeating pieces such as the knight stop after a single square.
				if (!repeat)
					break;
				to = direction.follow(to);
			}

		}
		return false;
	}

	@Override
	public Move findMove(Board board, Square to, Integer file, Integer rank) {
		Piece piece = board.getPiece(to);
		boolean capture = piece != null;
		if (capture) {
			// A target holding an own piece or any king produces no move.
			if (piece.isWhite() == isWhite() || piece.isKing())
				return null;
		}
		List<Square> froms = new LinkedList<Square>();
		// Each square holding this piece and matching the optional file/rank hints becomes a
		// candidate. It must also lie in an accepted direction and be the first piece seen from
		// the target.
		for (Square from : Square.ALL) {
			if (board.getPiece(from) != this)
				continue;
			if (!from.match(file, rank))
				continue;
			Direction direction = Direction.direction(from, to);
			if (direction == null)
				continue;
			if (!isCaptureDirection(direction))
				continue;
			if (to.isAttacked(board, direction, ColorToPlay.getInstance(isWhite()), repeat)!=from)
				continue;
			froms.add(from);
		}
		if (froms.size() == 1) {
			// A single candidate is returned without an isAllowed check.
			return capture ? new CaptureMove(froms.get(0), to, this) : new RegularMove(froms.get(0), to, this);
		}
		// With several candidates, moves failing isAllowed are dropped. If two remain the notation
		// is ambiguous and null results, and null also results when none remain.
		Move retv = null;
		for (Square from : froms) {
			Move move = capture ? new CaptureMove(from, to, this) : new RegularMove(from, to, this);
			if (!move.isAllowed(board))
				continue;
			if (retv != null)
				return null;
			retv = move;
		}
		return retv;
	}

	@Override
	public Move findMove(Board board, Square from, Square to) {
		Piece piece = board.getPiece(to);
		if (piece!=null) {
			if (piece.isWhite() == isWhite() || piece.isKing())
				return null;
		}
		Direction direction = Direction.direction(from, to);
		if (direction == null || !isCaptureDirection(direction)) return null;
		Square first = to.isAttacked(board, direction, ColorToPlay.getInstance(isWhite()), repeat);
		// Unlike the notation variant, this returns the move without any isAllowed check.
		if (first==from) return piece!=null ? new CaptureMove(from, to, this) : new RegularMove(from, to, this); 
		return null;
	}

}
