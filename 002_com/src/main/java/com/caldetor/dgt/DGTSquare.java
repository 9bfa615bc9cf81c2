/*
 * Holds one shared instance for each of the 64 squares, registered in a static array as the
 * constants are created, and offers lookups by file and rank or by array index. Index 0 is a8 and
 * index 63 is h1, row by row from rank 8 down, and each square also points to its mirror through
 * the board's centre. The private constructor makes these 64 the only instances, so squares can be
 * compared by identity.
 */
package com.caldetor.dgt;

/**
 * Repraesentation der 64 Felder auf dem Schachbrett
 * 
 */
public class DGTSquare {
	/**
	 * Must be declared before the constants: static initializers run in textual order, and each
	 * constructor writes into this array.
	 */
	private static DGTSquare[] squares = new DGTSquare[64];

	public static final DGTSquare A1 = new DGTSquare("a1");
	public static final DGTSquare A2 = new DGTSquare("a2");
	public static final DGTSquare A3 = new DGTSquare("a3");
	public static final DGTSquare A4 = new DGTSquare("a4");
	public static final DGTSquare A5 = new DGTSquare("a5");
	public static final DGTSquare A6 = new DGTSquare("a6");
	public static final DGTSquare A7 = new DGTSquare("a7");
	public static final DGTSquare A8 = new DGTSquare("a8");
	public static final DGTSquare B1 = new DGTSquare("b1");
	public static final DGTSquare B2 = new DGTSquare("b2");
	public static final DGTSquare B3 = new DGTSquare("b3");
	public static final DGTSquare B4 = new DGTSquare("b4");
	public static final DGTSquare B5 = new DGTSquare("b5");
	public static final DGTSquare B6 = new DGTSquare("b6");
	public static final DGTSquare B7 = new DGTSquare("b7");
	public static final DGTSquare B8 = new DGTSquare("b8");
	public static final DGTSquare C1 = new DGTSquare("c1");
	public static final DGTSquare C2 = new DGTSquare("c2");
	public static final DGTSquare C3 = new DGTSquare("c3");
	public static final DGTSquare C4 = new DGTSquare("c4");
	public static final DGTSquare C5 = new DGTSquare("c5");
	public static final DGTSquare C6 = new DGTSquare("c6");
	public static final DGTSquare C7 = new DGTSquare("c7");
	public static final DGTSquare C8 = new DGTSquare("c8");
	public static final DGTSquare D1 = new DGTSquare("d1");
	public static final DGTSquare D2 = new DGTSquare("d2");
	public static final DGTSquare D3 = new DGTSquare("d3");
	public static final DGTSquare D4 = new DGTSquare("d4");
	public static final DGTSquare D5 = new DGTSquare("d5");
	public static final DGTSquare D6 = new DGTSquare("d6");
	public static final DGTSquare D7 = new DGTSquare("d7");
	public static final DGTSquare D8 = new DGTSquare("d8");
	public static final DGTSquare E1 = new DGTSquare("e1");
	public static final DGTSquare E2 = new DGTSquare("e2");
	public static final DGTSquare E3 = new DGTSquare("e3");
	public static final DGTSquare E4 = new DGTSquare("e4");
	public static final DGTSquare E5 = new DGTSquare("e5");
	public static final DGTSquare E6 = new DGTSquare("e6");
	public static final DGTSquare E7 = new DGTSquare("e7");
	public static final DGTSquare E8 = new DGTSquare("e8");
	public static final DGTSquare F1 = new DGTSquare("f1");
	public static final DGTSquare F2 = new DGTSquare("f2");
	public static final DGTSquare F3 = new DGTSquare("f3");
	public static final DGTSquare F4 = new DGTSquare("f4");
	public static final DGTSquare F5 = new DGTSquare("f5");
	public static final DGTSquare F6 = new DGTSquare("f6");
	public static final DGTSquare F7 = new DGTSquare("f7");
	public static final DGTSquare F8 = new DGTSquare("f8");
	public static final DGTSquare G1 = new DGTSquare("g1");
	public static final DGTSquare G2 = new DGTSquare("g2");
	public static final DGTSquare G3 = new DGTSquare("g3");
	public static final DGTSquare G4 = new DGTSquare("g4");
	public static final DGTSquare G5 = new DGTSquare("g5");
	public static final DGTSquare G6 = new DGTSquare("g6");
	public static final DGTSquare G7 = new DGTSquare("g7");
	public static final DGTSquare G8 = new DGTSquare("g8");
	public static final DGTSquare H1 = new DGTSquare("h1");
	public static final DGTSquare H2 = new DGTSquare("h2");
	public static final DGTSquare H3 = new DGTSquare("h3");
	public static final DGTSquare H4 = new DGTSquare("h4");
	public static final DGTSquare H5 = new DGTSquare("h5");
	public static final DGTSquare H6 = new DGTSquare("h6");
	public static final DGTSquare H7 = new DGTSquare("h7");
	public static final DGTSquare H8 = new DGTSquare("h8");

	/**
	 * Both are zero-based: rank 0 is the first rank and file 0 is file a.
	 */
	private int rank;
	private int file;
	private String fen;
	/**
	 * Set by the static block below, after all 64 constants exist.
	 */
	private DGTSquare reverse;
	static {
		// Index i and 63 - i are the same square turned by 180 degrees: a1 (56) pairs with h8 (7).
		for (int i = 0; i < 64; i++) {
			squares[i].reverse = squares[63 - i];
		}
	}

	private DGTSquare(String value) {
		this.fen = value;
		// Character arithmetic: 'a' is 97 and '1' is 49, so "c5" gives file 2, rank 4.
		this.file = fen.charAt(0) - 97;
		this.rank = fen.charAt(1) - 49;
		// a1 lands at (7 - 0) * 8 + 0 = 56 and h8 at 7.
		squares[(7 - rank) * 8 + file] = this;
	}

	public static DGTSquare square(int file, int rank) {
		// Expects file and rank in 0..7; file 8 on rank 1 would give index 56, which is a1.
		return squares[(7 - rank) * 8 + file];
	}

	public static int file(int field) {
		return field & 7;
	}

	public static int rank(int field) {
		// The & 7 keeps only bits 3 to 5, so field 56 gives rank 0 and field 7 gives rank 7.
		return 7 - (field >> 3 & 7);
	}

	public int rank() {
		return rank;
	}

	public int file() {
		return file;
	}

	public String fen() {
		return fen;
	}

	public String toString() {
		return fen;
	}

	/**
	 * Looks up directly by array index, matching the indices produced by ordinal.
	 */
	public static DGTSquare sqaure(int field) {
		return squares[field];
	}

	public DGTSquare reverse() {
		return reverse;
	}

	public static int ordinal(int file, int rank) {
		// Minus binds before the shift and the shift before |, so this equals the constructor's
		// index: file 0, rank 0 gives 56.
		return 7 - rank << 3 | file;
	}

}
