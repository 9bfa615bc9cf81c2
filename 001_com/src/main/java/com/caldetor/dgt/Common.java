/*
 * Static lookups and formatting for board and piece codes. Squares run from index 0 as a8 across
 * to h8 and then down rank by rank, so 8 is a7 and 63 is h1. Piece codes index parallel letter and
 * Unicode tables.
 */
package com.caldetor.dgt;

public class Common {

	static private final String[] STRING = { "x", "P", "R", "N", "B", "K", "Q", "p", "r", "n", "b", "k", "q", "=", "+", "-" };
	static private final String[] UNICODE = { "◻", "♙", "♖", "♘", "♗", "♔", "♕", "♟", "♜", "♞", "♝", "♚", "♛", "=", "+", "-" };
	static private final String[] SQUARES;
	
	static {
		String[] values = new String[64];
		for (int i = 0; i < 64; i++) {
			char file = (char)(97 + i % 8);
			char rank = (char)(56 - i / 8);
			values[i] = new String(new char[] { file, rank });
		}
		SQUARES = values;
	}
	
	public static String chesssquareToString(int square) {
		return SQUARES[square];
	}
	
	public static String chesspieceToString(int piece) {
		return STRING[piece];
	}

	public static String chesspieceToUnicode(int piece) {
		return UNICODE[piece];
	}

	/**
	 * Null gives the dashed placeholder instead of unboxing.
	 */
	public static String formatTime(Integer seconds) {
		if (seconds == null)
			return "--:--:--";
		return formatTime((int)seconds);
	}
	
	/**
	 * Zero-padded hours:minutes:seconds with colons throughout, so 3725 gives 01:02:05.
	 */
	public static String formatTime(int seconds) {
		StringBuilder b = new StringBuilder();
		int v = seconds / 3600;
		if (v < 10)
			b.append('0');
		b.append(v).append(':');
		seconds %= 3600;
		v = seconds / 60;
		if (v < 10)
			b.append('0');
		b.append(v).append(':');
		seconds %= 60;
		if (seconds < 10)
			b.append('0');
		b.append(seconds);
		return b.toString();
		
	}
}
