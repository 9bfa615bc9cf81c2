/*
 * Generates and checks moves for pieces that travel along a fixed list of directions, steered by
 * the subclass's directions(), movesAlongDirection and repeatsDirection. moveMask walks outward
 * from the piece, while occupyMask walks outward from the target looking for this piece. Both
 * isMove variants first turn the from/to pair into a Direction.
 */
package com.teldador.chess.core;

public abstract class NonPawn extends Piece {
	private static final long serialVersionUID = 1L;

	protected NonPawn(int nr, boolean w) {
		super((byte) nr, w);
	}

	abstract Direction[] directions();

	@Override
	public long moveMask(Board board, Square from, long enpassantMask) {
		boolean repeats = repeatsDirection();
		long retv = 0;

		for (Direction direction : directions()) {
			// follow yields null once the next square would leave the board, which ends the ray.
			for (Square to = direction.follow(from); to != null; to = direction.follow(to)) {
				Piece target = board.getPiece(to);
				if (target != null) {
					// An opposing piece is added as a capture and an own piece is not; either way
					// the ray stops there.
					if (target.isWhite() != isWhite())
						retv |= to.mask();
					break;
				} else {
					retv |= to.mask();
					if (!repeats)
						break;
				}
			}
		}

		return retv;
	}

	@Override
	public boolean isMove(Square from, Square to) {
		Direction direction = Direction.direction(from, to);
		if (direction == null)
			return false;
		if (!movesAlongDirection(direction))
			return false;
		// Sliding pieces accept any distance, because this check ignores blockers.
		if (repeatsDirection())
			return true;

		if (to == direction.follow(from))
			return true;
		return false;
	}

	@Override
	public boolean isMove(Board board, Square from, Square to, long enpassantMask) {
		Direction direction = Direction.direction(from, to);
		if (direction == null)
			return false;
		if (!movesAlongDirection(direction))
			return false;

		// A piece on any intermediate square blocks the move, and a single-step piece that misses
		// the target on its first step fails.
		for (;;) {
			from = direction.follow(from);
			if (from == to) {
				Piece piece = board.getPiece(to);
				if (piece == null || piece.isWhite() != isWhite())
					return true;
				return false;
			} else if (board.getPiece(from) != null) {
				return false;
			}
			if (!repeatsDirection())
				return false;
		}
	}

	@Override
	public long occupyMask(Board board, Square to, long enpassantmask) {
		boolean repeats = repeatsDirection();
		long retv = 0;

		for (Direction direction : directions()) {
			for (Square from = direction.follow(to); from != null; from = direction.follow(from)) {
				Piece target = board.getPiece(from);
				// Identity compare: pieces are shared constants, so only the same kind and colour
				// matches.
				if (target == this) {
					retv |= from.mask();
					break;
				} else if (target != null)
					break;
				else if (!repeats)
					break;
			}
		}

		return retv;
	}
}
