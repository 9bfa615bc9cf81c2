package com.teldador.chess.core;

import java.io.Serializable;

/**
 * A direction from one square to another. Each direction is reversable. Direction can
 * also be used to move from one square to another.
 */
public final class Direction implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Must stay declared above the MOVE_ constants. Static initializers run in textual order, and
	 * direction(int) stores into this array.
	 */
	static Direction[] directions = new Direction[16];
	/**
	 * Indexed by Square ordinal. An entry is null where one step would leave the board.
	 */
	private transient Square[] map = new Square[64];
	private transient int bits;
	private transient boolean isJump;
	private transient boolean isDiagonal;
	private transient boolean isStraight;
	private transient Direction reverse;
	transient int[] attackWhite;
	transient int[] attackBlack;
	transient int[] attackBoth;
	transient int dfile;
	transient int drank;
	/**
	 * The only serialized field. readResolve maps it back to the shared instance, because all
	 * other state is transient.
	 */
	private int index;

	/**
	 * The index runs clockwise from north, so index i and i + 8 are opposite directions; odd
	 * indices are knight jumps.
	 */
	public final static Direction MOVE_N = direction(0);
	public final static Direction MOVE_NNE = direction(1);
	public final static Direction MOVE_NE = direction(2);
	public final static Direction MOVE_NEE = direction(3);
	public final static Direction MOVE_E = direction(4);
	public final static Direction MOVE_SEE = direction(5);
	public final static Direction MOVE_SE = direction(6);
	public final static Direction MOVE_SSE = direction(7);
	public final static Direction MOVE_S = direction(8);
	public final static Direction MOVE_SSW = direction(9);
	public final static Direction MOVE_SW = direction(10);
	public final static Direction MOVE_SWW = direction(11);
	public final static Direction MOVE_W = direction(12);
	public final static Direction MOVE_NWW = direction(13);
	public final static Direction MOVE_NW = direction(14);
	public final static Direction MOVE_NNW = direction(15);

	static {
		// Pairs each direction with the one eight steps further round, e.g. MOVE_NE (2) with
		// MOVE_SW (10).
		for (int i = 0; i < 8; i++) {
			directions[i].reverse = directions[i + 8];
			directions[i + 8].reverse = directions[i];
		}
	}

	private static Direction direction(int index) {
		Direction retv = new Direction(index);
		directions[index] = retv;
		return retv;
	}

	/**
	 * Derives the file and rank step from the index bits. MOVE_NNE (1) gives (1, 2), MOVE_SEE (5)
	 * gives (2, -1) and MOVE_W (12) gives (-1, 0).
	 */
	private Direction(int index) {
		isStraight = (index & 3) == 0;
		isDiagonal = (index & 3) == 2;
		isJump = (index & 1) == 1;

		if ((index & 7) == 0) { // N, S
			dfile = 0;
			drank = index == 0 ? 1 : -1;
		} else {
			dfile = index < 8 ? 1 : -1;
			if ((index & 3) == 0) { // E, W
				drank = 0;
			} else {
				// Indices 1-3 and 13-15 point north; 5-11 point south.
				int c = index & 12;
				if (c == 0 || c == 12)
					drank = 1;
				else
					drank = -1;
			}
		}

		if (isJump) { // Knight jumps
			// Patterns 2 and 4 (NEE, SEE, SWW, NWW) double the file step; the other jumps double
			// the rank step.
			int c = index & 6;
			if (c == 2 || c == 4)
				dfile *= 2;
			else
				drank *= 2;
		}

		this.index = index;
		// Limits the start squares so the target stays on the board. For MOVE_NEE (2, 1), files
		// 0-5 and ranks 0-6 get an entry and the rest stay null.
		int sfile = -dfile;
		int efile = 8 - dfile;
		int srank = -drank;
		int erank = 8 - drank;
		sfile = Math.max(sfile, 0);
		srank = Math.max(srank, 0);
		efile = Math.min(efile, 8);
		erank = Math.min(erank, 8);

		for (int r = srank; r < erank; r++) {
			for (int f = sfile; f < efile; f++) {
				map[Square.square(f, r).ordinal()] = Square.square(f + dfile, r + drank);
			}
		}

		// One bit per index, 16 bits in all, tested by match.
		bits = 1 << index;
	}

	private Object readResolve() {
		return directions[index];
	}

	/**
	 * Gets the next square along this direction from the suppleid square.
	 */
	public Square follow(Square square) {
		// Returns null when the step leaves the board.
		return map[square.ordinal()];
	}

	public int bits() {
		return bits;
	}

	/**
	 * True if this direction's bit is set in the given mask.
	 */
	public boolean match(int bits) {
		if ((this.bits & bits) != 0)
			return true;
		return false;
	}

	public boolean isJump() {
		return isJump;
	}

	/**
	 * The direction from one square to the other. The direction may be one of 8 king moves, 8 knight moves or null.
	 */
	public static Direction direction(Square from, Square to) {
		// Straight and diagonal lines match at any distance. Knight jumps match only at exactly
		// one jump. Returns null when from equals to.
		int rdelta = to.rank() - from.rank();
		int fdelta = to.file() - from.file();

		if (rdelta == 0) { // W or E
			if (fdelta < 0)
				return MOVE_W;
			else if (fdelta > 0)
				return MOVE_E;
			else
				return null;
		}

		if (fdelta == 0) { // N or S
			if (rdelta < 0)
				return MOVE_S;
			else if (rdelta > 0)
				return MOVE_N;
			else
				return null;
		}

		int ardelta = rdelta < 0 ? -rdelta : rdelta;
		int afdelta = fdelta < 0 ? -fdelta : fdelta;

		// Knight moves
		if (ardelta == 1 && afdelta == 2) {
			if (rdelta == 1) { // N
				if (fdelta == 2) // E
					return MOVE_NEE;
				else
					// -2 // W
					return MOVE_NWW;
			} else { // rdelta = -1, S
				if (fdelta == 2)
					return MOVE_SEE;
				else
					// -2
					return MOVE_SWW;
			}
		} else if (ardelta == 2 && afdelta == 1) {
			if (rdelta == 2) { // N
				if (fdelta == 1) // E
					return MOVE_NNE;
				else
					// -1 // W
					return MOVE_NNW;
			} else { // rdelta = -2, S
				if (fdelta == 1)
					return MOVE_SSE;
				else
					// -1
					return MOVE_SSW;
			}
		}

		if (ardelta == afdelta) {
			if (rdelta < 0) { // S
				if (fdelta < 0) // W
					return MOVE_SW;
				else
					return MOVE_SE;
			} else {
				if (fdelta < 0) // W
					return MOVE_NW;
				else
					// NE
					return MOVE_NE;
			}
		} else // not on the same NSEW or diagonal line
			return null;
	}

	public Direction reverse() {
		return reverse;
	}

	/**
	 * True iff every square on this direction is empty between from (exclusive) and to (inclusive)
	 */
	public boolean empty(Board board, Square from, Square to) {
		if (isJump())
			return false; // Knight moves always collide

		// to must lie along this direction from from. The walk stops only on reaching it or on
		// meeting a piece.
		for (;;) {
			from = follow(from);
			if (from == to)
				return true;
			if (board.getPiece(from) != null)
				return false;
		}
	}

	public boolean isDiagonal() {
		return isDiagonal;
	}

	public boolean isStraight() {
		return isStraight;
	}

	/**
	 * Prints the step as (file, rank), e.g. "(2, 1)" for MOVE_NEE.
	 */
	@Override
	public String toString() {
		return String.format("(%d, %d)", dfile, drank);
	}
}
