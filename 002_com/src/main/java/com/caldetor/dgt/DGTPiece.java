package com.caldetor.dgt;

/**
 * Darstellung eines Steins auf dem Schachbrett. Fuer die Nutzung
 * ist bei den konkreten Instanzen eines Steins nicht die Gleichheit des verwendeten
 * Codes, sondern die Objektidentitaet interessant. Es sind also die Konstanten
 * dieser Klasse und nicht neu durch new DGTPiece deklarierte Steine zu
 * verwenden.
 *
 */
public class DGTPiece {
	/**
	 * Must stay declared before the constants, because each constructor registers itself here by
	 * its code during static initialisation.
	 */
	protected static DGTPiece[] pieces = new DGTPiece[16];

	/** Stein fuer das leere Feld */
	public static final DGTPiece EMPTY = new DGTPiece(0, "empty");
	/** Stein fuer einen weiﾟen Bauern */
	public static final DGTChessPiece WHITEPAWN = new DGTChessPiece(1, 'P', "white pawn");
	/** Stein fuer einen weiﾟen Turm */
	public static final DGTChessPiece WHITEROOK = new DGTChessPiece(2, 'R', "white rook");
	/** Stein fuer einen weiﾟen Springer */
	public static final DGTChessPiece WHITEKNIGHT = new DGTChessPiece(3, 'N', "white knight");
	/** Stein fuer einen weiﾟen Laeufer */
	public static final DGTChessPiece WHITEBISSHOP = new DGTChessPiece(4, 'B', "white bisshop");
	/** Stein fuer einen weiﾟen Koenig */
	public static final DGTChessPiece WHITEKING = new DGTChessPiece(5, 'K', "white king");
	/** Stein fuer eine weiﾟe Dame */
	public static final DGTChessPiece WHITEQUEEN = new DGTChessPiece(6, 'Q', "white queen");
	/** Stein fuer einen schwarzen Bauern */
	public static final DGTChessPiece BLACKPAWN = new DGTChessPiece(7, 'p', "black pawn");
	/** Stein fuer einen schwarzen Turm */
	public static final DGTChessPiece BLACKROOK = new DGTChessPiece(8, 'r', "black rook");
	/** Stein fuer einen schwarzen Springer */
	public static final DGTChessPiece BLACKKNIGHT = new DGTChessPiece(9, 'n', "black knight");
	/** Stein fuer einen schwarzen Laeufer */
	public static final DGTChessPiece BLACKBISSHOP = new DGTChessPiece(10, 'b', "black bisshop");
	/** Stein fuer einen schwarzen Koenig */
	public static final DGTChessPiece BLACKKING = new DGTChessPiece(11, 'k', "black king");
	/** Stein fuer eine schwarze Dame */
	public static final DGTChessPiece BLACKQUEEN = new DGTChessPiece(12, 'q', "black queen");
	/** Uhr zeigt unentschieden */
	public static final DGTPiece DRAW = new DGTPiece(13, "draw");
	/** Uhr zeigt Weiﾟ siegt */
	public static final DGTPiece WHITE_WIN = new DGTPiece(14, "white win");
	/** Uhr zeigt Schwarz siegt */
	public static final DGTPiece BLACK_WIN = new DGTPiece(15, "black win");

	private String text;
	protected byte code;

	/**
	 * Konstruktor
	 * 
	 * @param code
	 *            Code des Steins
	 * @param text
	 *            Beschreibung des Steins
	 */
	protected DGTPiece(int code, String text) {
		// Code must be 0 to 15, otherwise this throws ArrayIndexOutOfBoundsException. A second
		// piece with the same code replaces the registered one.
		pieces[code] = this;
		this.text = text;
		this.code = (byte) code;
	}

	/**
	 * DGTChessPiece overrides this with true; EMPTY and the clock result pieces keep false.
	 */
	public boolean isChessPiece() {
		return false;
	}

	/**
	 * Liefert den Stein zum angegebenen Code.
	 * 
	 * @return Stein
	 */
	public static DGTPiece getPiece(int piece) {
		// Valid for 0 to 15, all filled by the constants; any other value throws
		// ArrayIndexOutOfBoundsException. Codes 13 to 15 are clock results, not chess pieces.
		return pieces[piece];
	}

	/**
	 * Liefert den Code der Objektinstanz
	 * 
	 * @return Code der Objektinstanz
	 */
	public byte getCode() {
		return code;
	}

	/**
	 * Liefert die Beschreibung des Steins
	 * 
	 * @return Beschreibung
	 */
	public String toString() {
		return text;
	}
}
