package com.caldetor.dgt;

/**
 * Eine konkrete Instanz eines Schachsteins mit Farbe und Figurtyp.
 *
 */
public class DGTChessPiece extends DGTPiece {
	/**
	 * FEN letter of the piece; the constants use upper case for white and lower case for black.
	 */
	private char fen;

	public DGTChessPiece(int code, char fen, String text) {
		super(code, text);
		this.fen = fen;
	}

	public char fen() {
		return fen;
	}

	/**
	 * Liefert, ob es sich um einen weiﾟen Schachstein handelt.
	 * 
	 * @return true - wenn ja, false - sonst
	 */
	public boolean isWhite() {
		return code < 7;
	}

	public boolean isBlack() {
		return code >= 7 && code < 13;
	}

	public boolean isChessPiece() {
		return true;
	}
}
