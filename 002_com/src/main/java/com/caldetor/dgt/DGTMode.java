/*
 * Translates board square codes to DGTSquare objects and back for two board orientations, and
 * picks which of a left/right pair belongs to white. The private constructor leaves NORMAL and
 * REVERSE, built from the two nested subclasses, as the only instances.
 */
package com.caldetor.dgt;

import java.io.Serializable;

public abstract class DGTMode implements Serializable {
	private static final long serialVersionUID = 0L;

	private static final class Normal extends DGTMode {
		private static final long serialVersionUID = -9150991252361520595L;

		@Override
		public DGTSquare square(int code) {
			// Code 0 yields file 0, rank 7 (a8) and code 63 yields h1, so the result is the square
			// stored at index code.
			return DGTSquare.square(code & 7, 7 - (code >>> 3));
		}

		@Override
		public int file(int code) {
			return code & 7;
		}

		@Override
		public int rank(int code) {
			return 7 - (code >>> 3);
		}

		@Override
		public int ordinal(DGTSquare square) {
			// Inverse of square: minus binds before the shift and the shift before |, so h1 gives
			// 7 | 7 << 3 = 63.
			return square.file() | 7 - square.rank() << 3;
		}

		@Override
		public <O> O black(O left, O right) {
			return right;
		}

		@Override
		public <O> O white(O left, O right) {
			return left;
		}

		@Override
		public String toString() {
			return "normal";
		}
	}

	private static final class Reverse extends DGTMode {
		private static final long serialVersionUID = -4871967407098314440L;

		@Override
		public DGTSquare square(int code) {
			// Rotated board: code 0 yields h1 and code 63 yields a8.
			return DGTSquare.square(7 - (code & 7), code >>> 3);
		}

		@Override
		public int file(int code) {
			return 7 - (code & 7);
		}

		@Override
		public int rank(int code) {
			return code >>> 3;
		}

		@Override
		public int ordinal(DGTSquare square) {
			return (byte) (7 - square.file() | square.rank() << 3);
		}

		@Override
		public <O> O black(O left, O right) {
			return left;
		}

		@Override
		public <O> O white(O left, O right) {
			return right;
		}

		@Override
		public String toString() {
			return "reverse";
		}
	}

	public static final DGTMode NORMAL = new Normal();
	public static final DGTMode REVERSE = new Reverse();

	public abstract DGTSquare square(int code);

	public abstract int ordinal(DGTSquare square);

	public abstract <O> O white(O left, O right);

	public abstract <O> O black(O left, O right);

	public abstract int file(int code);

	public abstract int rank(int code);

	private DGTMode() {
	};

	public boolean isWhite(boolean left) {
		return white(left, !left);
	}
}
