package be.priratix.piece;

import be.priratix.Board;
import be.priratix.ColorToPlay;
import be.priratix.Direction;
import be.priratix.Square;
import be.priratix.move.Move;
import be.priratix.move.Receiver;

import java.util.List;

/**
 * Piece
 * 
 */
public abstract class Piece {

	// precalc
	private static final Piece[] PIECES = new Piece[16];

	// static pieces
	public static final Pawn WHITEPAWN = new Pawn(1, '♙', 'P');
	/**
	 * Black ordinals are the white ones plus 8.
	 */
	public static final Rook WHITEROOK = new Rook(2, '♖', 'R');
	public static final Knight WHITEKNIGHT = new Knight(3, '♘', 'N');
	public static final Bishop WHITEBISHOP = new Bishop(4, '♗', 'B');
	public static final Queen WHITEQUEEN = new Queen(5, '♕', 'Q');
	public static final King WHITEKING = new King(6, '♔', 'K');
	public static final Pawn BLACKPAWN = new Pawn(9, '♟', 'p');
	public static final Rook BLACKROOK = new Rook(10, '♜', 'r');
	public static final Knight BLACKKNIGHT = new Knight(11, '♞', 'n');
	public static final Bishop BLACKBISHOP = new Bishop(12, '♝', 'b');
	public static final Queen BLACKQUEEN = new Queen(13, '♛', 'q');
	public static final King BLACKKING = new King(14, '♚', 'k');

	/**
	 * Returns null for unused slots; an ordinal outside 0-15 throws.
	 */
	public static Piece piece(int ordinal) {
		return PIECES[ordinal];
	}

	/**
	 * Accepts only the twelve FEN letters; anything else yields null.
	 */
	public static Piece piece(char fen) {
		switch (fen) {
			case 'P': return WHITEPAWN;
			case 'R': return WHITEROOK;
			case 'K': return WHITEKING;
			case 'Q': return WHITEQUEEN;
			case 'N': return WHITEKNIGHT;
			case 'B': return WHITEBISHOP;
			case 'p': return BLACKPAWN;
			case 'r': return BLACKROOK;
			case 'k': return BLACKKING;
			case 'q': return BLACKQUEEN;
			case 'n': return BLACKKNIGHT;
			case 'b': return BLACKBISHOP;
			default: return null;
		}
	}
	private int[] hashCode = new int[64];
	private ColorToPlay color;
	private String san;
	private String usan;
	private char fen;
	
	private boolean white;

	private int ordinal;

	Piece(int ordinal, char usan, char fen) {
		this.ordinal = ordinal;
		this.usan = Character.toString(usan);
		this.fen = fen;
		// Pawns have no SAN letter. Other pieces use the uppercase letter for both colours.
		this.san = fen=='p' || fen=='P' ? "" : Character.toString(Character.toUpperCase(fen));
		// Colour comes from FEN case: uppercase is white.
		this.white = Character.isUpperCase(fen);
		this.color = ColorToPlay.getInstance(!white);
		PIECES[ordinal] = this;
		// Key packs the FEN character into bits 8-15 and the square 0-63 into bits 0-7, e.g. 'P'
		// on square 10 gives 0x500A. It is then mixed with MurmurHash3 constants, and int overflow
		// wrapping is relied on.
		for (int i = 0; i < 64; i++) {
			// initialize a piece/position zobrist hash code
			int hash = (fen & 0xff) << 8 | i & 0xff;
			hash *= 0xcc9e2d51;
			hash = hash << 15 | hash >>> 17;
			hash *= 0x1b873593;
			hash ^= hash >>> 16;
			hash *= 0x85ebca6b;
			hash ^= hash >>> 13;
			hash *= 0xc2b2ae35;
			hash ^= hash >>> 16;
			hashCode[i] = hash;
		}
	}

	/**
	 * nr must be a square index 0-63.
	 */
	public int hashCode(int nr) {
		return hashCode[nr];
	}

	public char getFEN() {
		return fen;
	}

	public String getUnicodeSAN() {
		return usan;
	}

	public String getSAN() {
		return san;
	}

	/**
	 * A white piece
	 * 
	 * @return true if the piece is a white piece, false if it is a black piece
	 */
	public boolean isWhite() {
		return white;
	}

	/**
	 * Ordinal number of the piece (0-15)
	 * 
	 * @return ordinal
	 */
	public int ordinal() {
		return ordinal;
	}

	/**
	 * This piece is a king
	 * 
	 * @return true if the piece is a king, otherwise false
	 */
	public boolean isKing() {
		return false;
	}

	/**
	 * This piece is a queen
	 * 
	 * @return true if the piece is a queen, otherwise false
	 */
	public boolean isQueen() {
		return false;
	}

	/**
	 * This piece is a bishop
	 * 
	 * @return true if the piece is a bishop, otherwise false
	 */
	public boolean isBishop() {
		return false;
	}

	/**
	 * This piece is a knight
	 * 
	 * @return true if the piece is a knight, otherwise false
	 */
	public boolean isKnight() {
		return false;
	}

	/**
	 * This piece is a rook
	 * 
	 * @return true if the piece is a rook, otherwise false
	 */
	public boolean isRook() {
		return false;
	}

	/**
	 * This piece is a pawn
	 * 
	 * @return true if the piece is a pawn, otherwise false
	 */
	public boolean isPawn() {
		return false;
	}

	/**
	 * The turn to play corresponding with the color of the piece
	 * 
	 * @return the color to play
	 */
	public ColorToPlay getColorToPlay() {
		return color;
	}

	/**
	 * Pieces are singletons, so identity equality and an identity-based hash are consistent.
	 */
	@Override
	public final int hashCode() {
		// this object is unique over all instances
		return super.hashCode() ^ ordinal;
	}

	@Override
	public final boolean equals(Object obj) {
		return this == obj;
	}

	@Override
	public final String toString() {
		return (isWhite() ? "white " : "black ") + name();
	}

	// methods
	public Pawn pawn() {
		return isWhite() ? WHITEPAWN : BLACKPAWN;
	}

	public abstract Piece opponent();

	public abstract String name();

	/**
	 * Starting at the position from, walk in all directions for this piece. Generate
	 * all moves possible.
	 * 
	 * @param board
	 *            the current chess board
	 * @param from
	 *            the source square
	 * @param strategy
	 *            the move receiver
	 * @return true if the receiver returns true (and then walking is stopped),
	 *         otherwise false
	 */

	public abstract boolean generate(Board board, Square from, Receiver strategy);

	public abstract boolean isCaptureDirection(Direction direction);

	public abstract List<Square> trace(Board board, Square to);

	/**
	 * Get the from-square of a pgn move from. Depending on the piece type and the
	 * position of the target square (to) this can result into a
	 * move of a piece preceded by source information or a pawn move with optional
	 * capture.
	 * 
	 * @param board
	 *            position in
	 * @param to
	 *            target square
	 * @param file
	 *            optional source information
	 * @param rank
	 *            optional source information
	 * @return the result move
	 */
	public abstract Move findMove(Board board, Square to, Integer file, Integer rank);

	public abstract Move findMove(Board board, Square from, Square to);
}
