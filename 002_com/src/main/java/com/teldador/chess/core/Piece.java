package com.teldador.chess.core;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A piece without location. 2 instances are kinds: WhitePawn and BlackPawn. Every white
 * piece has a black opponent, kept track of using {@link #opponent}. A long list of
 * properties is defined by this class, most of them just convenient (like
 * {@link #isQueen()}). Each piece knows how to move from 1 square to the other
 * using {@link #isMove(Square, Square)} and {@link #isMove(Board, Square, Square, long)}.
 * Also each piece can generate the masks of moves from a square
 * {@link #moveMask(Board, Square, long)}.
 */
public abstract class Piece implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * fenMap and ordinals must be declared above the piece constants, because the constructors
	 * fill them while the static initializers run.
	 */
	private static Map<Character, Piece> fenMap = new HashMap<Character, Piece>();
	private static Piece[] ordinals = new Piece[12];

	public final static Queen WhiteQueen = new Queen(true);
	public final static Bishop WhiteBishop = new Bishop(true);
	public final static Knight WhiteKnight = new Knight(true);
	public final static Rook WhiteRook = new Rook(true);
	public final static Pawn WhitePawn = new Pawn(true);
	public final static King WhiteKing = new King(true);

	public final static Queen BlackQueen = new Queen(false);
	public final static Bishop BlackBishop = new Bishop(false);
	public final static Knight BlackKnight = new Knight(false);
	public final static Rook BlackRook = new Rook(false);
	public final static Pawn BlackPawn = new Pawn(false);
	public final static King BlackKing = new King(false);

	/**
	 * Order follows the Unicode chess symbols U+2654 to U+265F: white king to pawn, then black
	 * king to pawn.
	 */
	private static Piece[] unicodeArray = { WhiteKing, WhiteQueen, WhiteRook, WhiteBishop,
			WhiteKnight, WhitePawn, BlackKing, BlackQueen, BlackRook, BlackBishop, BlackKnight,
			BlackPawn };

	/**
	 * The only serialized field; readResolve uses it to return the shared instance.
	 */
	private byte ordinal;
	private transient long[] hashes = new long[64];
	private transient char fen;
	private transient boolean isWhite;
	private transient int bits;

	/**
	 * Set in the static block only after all twelve instances exist, so each piece and its
	 * opponent point at each other.
	 */
	private transient Piece opponent;

	static {
		((Piece) BlackKing).opponent = WhiteKing;
		((Piece) BlackQueen).opponent = WhiteQueen;
		((Piece) BlackBishop).opponent = WhiteBishop;
		((Piece) BlackKnight).opponent = WhiteKnight;
		((Piece) BlackRook).opponent = WhiteRook;
		((Piece) BlackPawn).opponent = WhitePawn;

		((Piece) WhiteKing).opponent = BlackKing;
		((Piece) WhiteQueen).opponent = BlackQueen;
		((Piece) WhiteBishop).opponent = BlackBishop;
		((Piece) WhiteKnight).opponent = BlackKnight;
		((Piece) WhiteRook).opponent = BlackRook;
		((Piece) WhitePawn).opponent = BlackPawn;
	}

	/**
	 * White ordinals are 0-5 and black ones 6-11. bits uses 1 << ordinal, giving 12 bits.
	 */
	protected Piece(byte ordinal, boolean isWhite) {
		if (!isWhite)
			ordinal += 6;
		this.isWhite = isWhite;
		this.ordinal = ordinal;

		ordinals[ordinal] = this;

		bits = 1 << ordinal;

		// code() is called here before the subclass constructor runs, so implementations must
		// return constants rather than fields.
		if (isWhite)
			fen = Character.toUpperCase(code());
		else
			fen = Character.toLowerCase(code());

		// Per-square keys come from MD5 over the shifted ordinal and the square index, so they are
		// the same on every run.
		MessageDigest md = null;

		try {
			md = MessageDigest.getInstance("md5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Missing implementation of MD5", e);
		}

		for (int i = 0; i < 64; i++) {
			md.reset();
			md.update(ordinal);
			md.update((byte) i);
			hashes[i] = toLong(md);
		}

		// The key is the case-adjusted code, so 'P' and 'p' map to the two pawns.
		fenMap.put(fen, this);
	}

	/**
	 * Gets a mask with a bit on position piece.ordinal() set.
	 * @see #ordinal()
	 */
	public final int mask() {
		return bits;
	}

	/**
	 * Throws IllegalArgumentException for any character without a piece.
	 */
	public static Piece fen(char fen) throws IllegalArgumentException {
		Piece retv = fenMap.get(fen);
		if (retv == null)
			throw new IllegalArgumentException(String.format("Invalid fen code '%c'", fen));
		return retv;
	}

	/**
	 * Returns null outside U+2654..U+265F.
	 */
	public static Piece unicode(char unicode) {
		if (unicode >= 0x2654 && unicode <= 0x265F)
			return unicodeArray[unicode - 0x2654];
		return null;
	}

	public char fen() {
		return fen;
	}

	public abstract char unicode();

	/**
	 * The single character SAN code for the piece
	 */
	public abstract String san();

	/**
	 * Gets a hash of a piece at a square.
	 */
	public static long hash(Square s, Piece p) {
		// A null square or piece gives 0, which leaves an XOR-combined hash unchanged.
		if (s == null || p == null)
			return 0;
		return p.hashes[s.ordinal()];
	}

	public long hash(Square square) {
		if (square == null)
			return 0;
		return hashes[square.ordinal()];
	}

	public boolean isBishop() {
		return false;
	}

	public boolean isKing() {
		return false;
	}

	public boolean isKnight() {
		return false;
	}

	public boolean isPawn() {
		return false;
	}

	public boolean isQueen() {
		return false;
	}

	public boolean isRook() {
		return false;
	}

	public final boolean isWhite() {
		return isWhite;
	}

	public final Piece black() {
		if (isWhite())
			return opponent();
		return this;
	}

	public final Piece white() {
		if (isWhite())
			return this;
		return opponent();
	}

	public final Bishop bishop() {
		if (isWhite())
			return WhiteBishop;
		return BlackBishop;
	}

	public final King king() {
		if (isWhite())
			return WhiteKing;
		return BlackKing;
	}

	public final Knight knight() {
		if (isWhite())
			return WhiteKnight;
		return BlackKnight;
	}

	public final Pawn pawn() {
		if (isWhite())
			return WhitePawn;
		return BlackPawn;
	}

	public final Queen queen() {
		if (isWhite())
			return WhiteQueen;
		return BlackQueen;
	}

	public final Rook rook() {
		if (isWhite())
			return WhiteRook;
		return BlackRook;
	}

	/**
	 * Valid range is 0..11.
	 */
	public static Piece ordinalToPiece(int nr) throws IllegalArgumentException {
		if (nr < 0 || nr >= 12)
			throw new IllegalArgumentException("Illegal piece ordinal: " + nr);

		return ordinals[nr];
	}

	public final int ordinal() {
		return ordinal;
	}

	final String color() {
		return isWhite ? "white " : "black ";
	}

	public abstract boolean isMove(Board board, Square from, Square to, long enpassantMask);

	public abstract long moveMask(Board board, Square from, long enpassantMask);

	/**
	 * Returns the mask (from positions) of all pieces that can move to this empty square
	 * or attack (capute) this piece, depending on the last occupied past square.
	 */
	public abstract long occupyMask(Board board, Square to, long enpassantmask);

	public final Piece opponent() {
		return opponent;
	}

	/**
	 * True iff there exist square configurations where moving along this direction exists.
	 * For example a rook moving north.
	 */
	public abstract boolean movesAlongDirection(Direction direction);

	/**
	 * True iff it is possible to move to the square with the piece from a square in the direction.
	 */
	public abstract boolean isMove(Square from, Square to);

	/**
	 * True iff the piece moves more than 1 square in the direction.
	 * The square must be empty between from and to square.
	 */
	public abstract boolean repeatsDirection();

	/**
	 * Returns the shared instance, so identity comparisons keep working after deserialization.
	 */
	protected Object readResolve() {
		return ordinalToPiece(ordinal);
	}

	/**
	 * Folds the 16 digest bytes into a long. Byte i is shifted by 4*i bits, so neighbours overlap
	 * by four bits and are combined by XOR. Byte 15 is shifted by 60, so its upper four bits are
	 * lost.
	 */
	private final static long toLong(MessageDigest digest) {
		byte[] value = digest.digest();
		long retv = 0;
		for (int i = 0; i < value.length; i++)
			retv ^= ((long) value[i] & 0xFF) << (i * 4 % 64);
		return retv;
	}

	abstract char code();

	/**
	 * A fixed-size view over the ordinals array, indexed by ordinal; set() writes through to the
	 * array.
	 */
	public static List<Piece> pieces() {
		return Arrays.asList(ordinals);
	}
}
