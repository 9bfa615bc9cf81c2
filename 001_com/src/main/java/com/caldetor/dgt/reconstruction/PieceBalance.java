/*
 * Difference between two boards: the net piece gain per color, and which squares were filled,
 * emptied or changed piece. Those squares are kept both as counts and as bit masks indexed by
 * square ordinal. NOCHANGE has every value at zero.
 */
package com.caldetor.dgt.reconstruction;

import be.priratix.Board;
import be.priratix.Square;
import be.priratix.piece.Piece;

public class PieceBalance {
	
	public static final PieceBalance NOCHANGE = new PieceBalance();

	private int white;
	private int black;
	private int change;
	private long clearMask;
	private long setMask;
	private long changeMask;
	private int clear;
	private int set;

	public PieceBalance(Board before, Board after) {
		for (Square square : Square.ALL) {
			Piece beforePiece = before.getPiece(square);
			if (beforePiece != null)
				if (beforePiece.isWhite()) white--; else black--;
			Piece afterPiece = after.getPiece(square);
			if (afterPiece != null)
				if (afterPiece.isWhite()) white++; else black++;
			// Pieces are compared with !=, and change counts all three cases. For example, a white
			// capture gives black -1 and white 0, clears the origin square, changes the target
			// square, and sets change to 2.
			if (beforePiece != afterPiece) {
				if (beforePiece == null) {
					set++;
					setMask |= 1L << square.ordinal(); 
				} else if (afterPiece == null) {
					clear++;
					clearMask |= 1L << square.ordinal(); 
				} else
					changeMask |= 1L << square.ordinal(); 
				change++;
			}
		}
	}

	public int getBlack() {
		return black;
	}
	
	public int getWhite() {
		return white;
	}

	private PieceBalance() { }
	
	@Override
	public String toString() {
		return String.format("white=%d, black=%d, change=%d/%016X, clear=%d/%016X, set=%s/%016X",
				white, black, change, changeMask, clear, clearMask, set, setMask); 
	}
}
