/*
 * Maps DGT board codes to pieces and squares.
 */
package com.caldetor.chess.eboard;

import be.priratix.Square;
import be.priratix.piece.Piece;

public class DGT {
	/**
	 * Indexed by piece code: 0 and 13 to 15 give null, meaning an empty square, and 7 gives
	 * BLACKPAWN. Codes outside 0 to 15 throw.
	 */
	private static Piece[] PIECES = new Piece[] {
			null, 
			Piece.WHITEPAWN,			
			Piece.WHITEROOK,
			Piece.WHITEKNIGHT,
			Piece.WHITEBISHOP,
			Piece.WHITEKING,
			Piece.WHITEQUEEN,
			Piece.BLACKPAWN,
			Piece.BLACKROOK,		
			Piece.BLACKKNIGHT,
			Piece.BLACKBISHOP,
			Piece.BLACKKING,
			Piece.BLACKQUEEN,
			null,
			null,
			null};
	
	
	public static Piece getPiece(int piece) {
		return PIECES[piece];
	}
	
	public static Square getSquare(int square) {
		return Square.get(square);
	}
}
