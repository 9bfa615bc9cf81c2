/*
 * Defines the pawn pieces, whose moves do not fit NonPawn's ray walking: a forward step, a double
 * step from the start rank, and diagonal captures including en passant. The constructor fixes each
 * colour's forward and capture directions and the ranks these rules depend on. moveMask and
 * occupyMask each combine a push helper with two capture helpers, and the board-aware isMove
 * reuses those masks for a single target.
 */
package com.teldador.chess.core;

public final class Pawn extends Piece {

	private static final long serialVersionUID = 1L;

	/**
	 * The fields are transient and set only in the constructor; Piece.readResolve replaces a
	 * deserialized pawn with the constant that carries them.
	 */
	private transient int startRank;
	/**
	 * Rank reached by a double step (3 for white, 4 for black). An enemy pawn must stand on it to
	 * be taken en passant.
	 */
	private transient int openingRank;
	private transient int promotionRank;
	private transient int enpassantRank;
	private transient Direction direction;
	private transient Direction captureLeft;
	private transient Direction captureRight;

	Pawn(boolean w) {
		// Ordinal 4, which becomes 10 for black.
		super((byte) 4, w);

		if (w) {
			direction = Direction.MOVE_N;
			captureLeft = Direction.MOVE_NW;
			captureRight = Direction.MOVE_NE;
			startRank = 1;
			openingRank = 3;
			promotionRank = 7;
			enpassantRank = 2;
		} else {
			direction = Direction.MOVE_S;
			captureLeft = Direction.MOVE_SW;
			captureRight = Direction.MOVE_SE;
			startRank = 6;
			openingRank = 4;
			promotionRank = 0;
			enpassantRank = 5;
		}
	}

	@Override
	public char unicode() {
		if (isWhite())
			return '\u2659';
		return '\u265F';
	}

	public int beginRank() {
		return startRank;
	}

	public int enpassantRank() {
		return enpassantRank;
	}

	public int openingRank() {
		return openingRank;
	}

	public int promotionRank() {
		return promotionRank;
	}

	@Override
	public boolean isPawn() {
		return true;
	}

	@Override
	char code() {
		return 'p';
	}

	@Override
	public String san() {
		return "";
	}

	@Override
	public long moveMask(Board board, Square from, long enpassantMask) {
		return moveTo(board, from) | captureTo(board, from, captureLeft, enpassantMask)
				| captureTo(board, from, captureRight, enpassantMask);
	}

	private long moveTo(Board board, Square from) {
		Square to = direction.follow(from);
		if (to == null)
			return 0;
		Piece target = board.getPiece(to);
		if (target != null)
			return 0; // Blocked by a piece

		long retv = to.mask();

		// Double step: e.g. white on e2 (rank 1) with e3 and e4 empty yields both e3 and e4. The
		// first square was already checked empty, so only the second needs testing.
		if (startRank == from.rank()) {
			to = direction.follow(to);
			target = board.getPiece(to);
			if (target == null) // Move 2 squares
				retv |= to.mask();
		}

		return retv;
	}

	private long captureTo(Board board, Square from, Direction direction, long enpassantMask) {
		Square to = direction.follow(from);
		if (to == null)
			return 0;
		Piece piece = board.getPiece(to);
		// En passant needs the target in enpassantMask, the capturing pawn on the opponent's
		// opening rank, and the enemy pawn beside it on the target's file. E.g. white e5 (rank 4),
		// black just played d7-d5, d6 in the mask, d5 holds BlackPawn.
		if (piece == null) { // EnPassant
			if ((to.mask() & enpassantMask) == 0)
				return 0;
			Pawn ep = opponent().pawn();
			if (from.rank() != ep.openingRank())
				return 0;
			Square eps = Square.square(to.file(), from.rank());
			if (ep == board.getPiece(eps))
				return to.mask();
		} else if (piece.isWhite() != isWhite())
			return to.mask();
		return 0;
	}

	@Override
	public boolean isMove(Square from, Square to) {
		Direction dir = Direction.direction(from, to);

		// A two-step target ending on openingRank can only start from startRank, so the start rank
		// needs no separate check.
		if (dir == direction) {
			Square target = dir.follow(from);
			if (target == to)
				return true; // Don't care if there are pieces on the way.
			if (to.rank() == openingRank) {
				if (dir.follow(target) == to)
					return true;
				else
					return false;
			} else
				return false;
		} else if (dir == captureLeft || dir == captureRight) {
			if (dir.follow(from) == to)
				return true; // No action to en passant pawn so not tested.
		}
		return false;
	}

	@Override
	public boolean isMove(Board board, Square from, Square to, long enpassantMask) {
		Direction dir = Direction.direction(from, to);

		if (dir == direction) {
			// Reuses the same helpers as moveMask, so the board rules stay in one place.
			if ((moveTo(board, from) & to.mask()) != 0)
				return true;
			return false;
		} else if (dir == captureLeft || dir == captureRight) {
			if ((captureTo(board, from, dir, enpassantMask) & to.mask()) != 0)
				return true;
			return false;
		} else {
			return false;
		}
	}

	@Override
	public long occupyMask(Board board, Square to, long enpassantmask) {
		return moveFrom(board, to) | captureFrom(board, to, captureLeft, enpassantmask)
				| captureFrom(board, to, captureRight, enpassantmask);
	}

	/**
	 * Works backwards from an empty target to find this pawn one or two squares behind it.
	 */
	private long moveFrom(Board board, Square to) {
		if (board.getPiece(to) != null)
			return 0;

		Direction rev = direction.reverse();
		Square from = rev.follow(to);
		if (from == null)
			return 0;
		Piece piece = board.getPiece(from);
		if (piece == this)
			return from.mask();
		else if (piece != null)
			return 0;

		// Reached only when the square in between is empty. E.g. target e4 for white: e3 empty and
		// e2 holding WhitePawn gives the mask of e2.
		if (to.rank() == openingRank) {
			from = rev.follow(from);
			if (board.getPiece(from) == this)
				return from.mask(); // move two
		}

		return 0;
	}

	/**
	 * The square diagonally behind the target must hold this pawn. The target must then hold an
	 * enemy piece or meet the same en passant conditions as captureTo.
	 */
	private long captureFrom(Board board, Square to, Direction capture, long enpassantmask) {
		Direction rev = capture.reverse();
		Square from = rev.follow(to);
		if (from == null)
			return 0;
		Piece now = board.getPiece(from);
		if (now != this)
			return 0;

		now = board.getPiece(to);
		if (now == null) { // possible en passant
			if ((enpassantmask & to.mask()) == 0)
				return 0;
			// The opponent of a pawn is the other colour's pawn, so the cast holds.
			Pawn ep = (Pawn) opponent();
			if (from.rank() != ep.openingRank)
				return 0;
			if (board.getPiece(Square.square(to.file(), from.rank())) != ep)
				return 0;
		} else if (now.isWhite() == isWhite())
			return 0;

		return from.mask();
	}

	@Override
	public String toString() {
		return color() + " pawn";
	}

	/**
	 * Returns false for every direction, because pawn moves are handled by the methods above.
	 */
	@Override
	public boolean movesAlongDirection(Direction direction) {
		return false;
	}

	@Override
	public boolean repeatsDirection() {
		return false;
	}
}
