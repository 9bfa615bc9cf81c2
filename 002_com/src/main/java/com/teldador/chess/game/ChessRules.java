package com.teldador.chess.game;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.BoardUtil;
import com.teldador.chess.core.Chess;
import com.teldador.chess.core.King;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Rook;
import com.teldador.chess.core.Square;
import com.teldador.chess.notation.Notation;

import java.io.Serializable;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Castling rules found on a board's back ranks, plus the position they start from. Also parses FEN
 * and move lists and builds move masks that include castling.
 */
public class ChessRules implements Serializable {
	private static final long serialVersionUID = 1L;

	private CastlingRule[] castling;
	private Board board;
	private ChessPosition position;
	private boolean standard = true;
	private int castlingstate;

	/**
	 * Create chess rules and a position based on a valid Fen string.
	 * 
	 * @param fen Fen (forsyth-edwards) notation
	 */
	public ChessRules(String fen) {
		try {
			// rnbqkb1r/pp3ppp/4pn2/3p1P2/2pP4/5N2/PP2PP1P/RNBQKB1R b KQkq - 0 5
			CharacterIterator i = new StringCharacterIterator(fen);
			// Scans to the first space. Everything before it is the piece placement passed to
			// Board.
			do {
				if (i.next() == ' ') {
					board = new Board(fen.substring(0, i.getIndex()));
					init();
					// init() grants every castling rule it found. This clears those rights so only
					// the FEN castling field sets them.
					castlingstate = 0;
					// Next is a space
					fenSpaces(i);
					// b,w
					boolean iswhitetomove = fenWhiteOrBlack(i);
					// Next is a space
					fenSpaces(i);
					// KQkq or -
					standard = fenCastling(i);
					// Next is a space
					Square enpassantsquare = null;
					fenSpaces(i);
					// - or file rank
					char file = i.current();
					if (file != '-') {
						if (file < 'a' || file > 'h') {
							throw new IllegalArgumentException("Invalid rank specified at " + i.getIndex());
						}
						char rank = i.next();
						if (rank < '1' || rank > '8') {
							throw new IllegalArgumentException("Invalid file specified at " + i.getIndex());
						}
						// A letter a-h comes first, then a digit 1-8. For example, 'e3' gives
						// Square.square(4, 2).
						enpassantsquare = Square.square(file - 'a', rank - '1');
					}
					// Next is a space
					i.next();
					// The next() above stepped past '-' or the digit, so the separator must come
					// next.
					fenSpaces(i);
					// Move clock (or half move clock)
					int ply = fenNumber(i);
					// Next is a space
					fenSpaces(i);
					// Move number
					int plynr = fenNumber(i);
					// If the move number is missing, fenNumber reads it as 0 and it is rejected
					// here.
					if (plynr < 1) {
						throw new IllegalArgumentException("Move number is less than 1 for fen: " + fen);
					}
					// Check if move count and move number are correct
					int plyCount = 2 * (plynr - 1) + (iswhitetomove ? 0 : 1);
					// The halfmove clock cannot exceed the plies played. For the sample 'b ... 0
					// 5' the limit is 2*4+1 = 9.
					if (ply > plyCount) {
						throw new IllegalArgumentException("Halfmove count is larger than number of moves in fen: " + fen);
					}
					// Create position
					position = new ChessPosition(this, getBoard(), iswhitetomove, ply, plynr, castlingstate, enpassantsquare);
					return;
				}
				// next() returns DONE at the end, so a FEN with no space at all ends here.
				if (i.current() == CharacterIterator.DONE) {
					throw new IllegalArgumentException(String.format("Unexpected en of fen string: '%s'", fen));
				}
			} while (true);
		}
		catch (IllegalArgumentException ex) {
			// Wraps every parse error so the message carries the whole FEN.
			throw new IllegalArgumentException(String.format("Error while processing '%s'", fen), ex);
		}
	}

	/**
	 * Create rules and a position based on a initial board setup and white to move.
	 * 
	 * @param board
	 */
	public ChessRules(Board board) {
		this(board, true);
	}

	/**
	 * Create rules and a position based on a initial board setup and white/black to move.
	 * 
	 * @param board
	 */
	public ChessRules(Board board, boolean whitetomove) {
		this.board = board;
		// Only the default board starts as standard. init() may still clear the flag.
		standard = board.equals(Chess.BOARD_DEFAULT);
		init();
		// Every castling rule found on the board is allowed, with clock and move number 0 and no
		// en passant square.
		position = new ChessPosition(this, getBoard(), whitetomove, 0, 0, castlingstate, null);
	}

	/**
	 * White's rules come from rank 0 and black's from rank 7. castlingstate gets the bits of every
	 * rule.
	 */
	private void init() {
		// Create castlingrules
		List<CastlingRule> rules = new LinkedList<CastlingRule>();
		init(rules, true, 0);
		init(rules, false, 7);
		castling = rules.toArray(new CastlingRule[rules.size()]);
		for (CastlingRule c : castling)
			castlingstate |= c.bits();
	}

	/**
	 * Scans from file 7 down. A rook before the king is the short side and a rook after it the
	 * long side. A second rook on one side leaves that side without a rule. No king means no rules
	 * and non-standard.
	 */
	private void init(List<CastlingRule> rules, boolean white, int rank) {
		// Find king, then rook
		boolean shortdest = false, longdest = false;
		Square shortrook = null, longrook = null;
		Square king = null;

		King wk = white ? Piece.WhiteKing : Piece.BlackKing;
		Rook rk = wk.rook();
		for (int file = 7; file >= 0; file--) {
			Square sq = Square.square(file, rank);
			Piece piece = board.getPiece(sq);
			if (piece == wk) {
				king = sq;
			}
			else if (piece == rk) {
				if (king == null) {
					if (!shortdest) {
						shortrook = sq;
						shortdest = true;
					}
					else {
						shortrook = null;
					}
				}
				else {
					if (!longdest) {
						longrook = sq;
						longdest = true;
					}
					else {
						longrook = null;
					}
				}
			}
		}
		if (king != null) {
			// Standard requires both rooks on the corner files. The flag passed to the rules below
			// already includes this rank's result.
			standard &= (longrook != null && longrook.file() == 0 && shortrook != null && shortrook
					.file() == 7);
			if (shortrook != null) {
				rules.add(new CastlingRule(wk, false, king, shortrook, standard));
			}
			if (longrook != null) {
				rules.add(new CastlingRule(wk, true, king, longrook, standard));
			}
		}
		else {
			standard = false;
		}
	}

	public ChessPosition getPosition() {
		return position;
	}

	/**
	 * Returns the chess board.
	 * @return {@link Board}
	 */
	public Board getBoard() {
		return board;
	}

	public boolean isStandardCastling() {
		return standard;
	}

	/**
	 * Returns a {@link Move} based on the specified move. This is needed for example if the source
	 * square is a King and the target square is a Rook, then the CastlingRule is returned instead
	 * of a regular Move.
	 * 
	 * @param board
	 * @param from
	 * @param to
	 * @return the move, or null if no move is possible
	 */
	public Move guessMove(Board board, Square from, Square to) {
		Piece fpiece = board.getPiece(from);
		if (fpiece == null) {
			return null;
		}
		// Check castling
		Piece tpiece = board.getPiece(to);
		// A king onto its own rook, or a rook onto its own king, picks a castling rule in either
		// order. Otherwise a normal move is tried.
		if (tpiece != null && fpiece.isWhite() == tpiece.isWhite()
				&& (fpiece.isKing() && tpiece.isRook() || fpiece.isRook() && tpiece.isKing())) {
			CastlingRule castling = getCastling(from, to);
			if (castling != null) {
				return castling;
			}
		}
		if (fpiece.isMove(board, from, to, Square.ENPASSANT_MASK)) {
			return Move.newInstance(fpiece, from, to);
		}
		return null;
	}

	/**
	 * @param c character representation (ex. 'K' or 'k')
	 * @return the matching castling rule, or null
	 */
	public CastlingRule getCastling(char c) {
		for (CastlingRule rule : castling) {
			if (rule.fen() == c || rule.sfen() == c) {
				return rule;
			}
		}
		return null;
	}

	/**
	 * The occupy mask for the specified piece
	 *
	 * @param square
	 * @return bitmask
	 */
	public long occupyMask(Board board, Square square, long enpassantmask) {
		long retv = BoardUtil.occupyMask(board, square, enpassantmask);
		// For a rook square the castling mask also contains the square itself, which is why the
		// own location is cleared afterwards.
		retv |= getCastlingMask(board, square);
		// Exclude own location
		retv &= ~square.mask();
		return retv;
	}

	/**
	 * The occupy mask for the specified color
	 *
	 * @param square
	 * @return bitmask
	 */
	public long occupyMask(Board board, Square square, boolean white, long enpassantmask) {
		long retv = BoardUtil.occupyMask(board, square, white, enpassantmask);
		retv |= getCastlingMask(board, square, white);
		// Exclude own location
		retv &= ~square.mask();
		return retv;
	}

	/**
	 * The move mask for the player who owns the piece on square
	 * @param board
	 * @param square
	 * @param enpassantmask
	 * @return bitmask
	 */
	public long moveMask(Board board, Square square, long enpassantmask) {
		Piece piece = board.getPiece(square);
		if (piece == null) return 0;
		boolean white = piece.isWhite();
		long retv = piece.moveMask(board, square, enpassantmask);
		retv |= getCastlingMask(board, square, white);
		// Exclude own location
		retv &= ~square.mask();
		return retv;
	}

	/**
	 * Searches for moves.
	 */
	public <T> T search(Board board, ChessSearchFilter<T> search) {
		// Search for moves
		long mask = search.mask();
		// piece.moveMask adds no castling. Castling rules are offered after this loop.
		for (Square square : Square.squares(mask)) {
			Piece piece = board.getPiece(square);
			if (piece != null && search.piece(piece)) {
				// Search for moves of this piece
				mask = piece.moveMask(board, square, search.enpassantmask());
				for (Square target : Square.squares(mask)) {
					search.found(guessMove(board, square, target));
				}
			}
		}
		// Castling
		for (CastlingRule rule : castling) {
			// Castling ignores the filter's mask() and piece(). Only castling() and isPossible
			// decide.
			if (search.castling(rule) && rule.isPossible(board)) {
				search.found(rule);
			}
		}
		return search.result();
	}

	/**
	 * Parses whitespace separated moves starting at the current position.
	 * 
	 * @param string
	 * @return the start position followed by the position after each move
	 */
	public ChessPosition[] parse(Notation notation, String string) {
		ChessPosition position = getPosition();
		// Null or empty input yields just the current position.
		if (string == null || string.length() == 0) {
			return new ChessPosition[] { position };
		}
		List<ChessPosition> list = new LinkedList<ChessPosition>();
		list.add(position);
		try {
			// One move each string
			String[] chunks = string.split("\\s+");
			for (String str : chunks) {
				Ply ply = notation.parseMove(position, str);
				position = position.apply(ply.getMove());
				list.add(position);
			}
		}
		catch (IllegalArgumentException ex) {
			// Any parse failure is rethrown with the whole move string as the message.
			throw new IllegalArgumentException(string, ex);
		}
		return list.toArray(new ChessPosition[list.size()]);
	}

	/**
	 * Hash and equality use the board alone. Side to move, castling rights and clocks are ignored.
	 */
	public int hashCode() {
		return board.hashCode();
	}

	public boolean equals(Object object) {
		if (object instanceof ChessRules) {
			return board.equals(((ChessRules) object).board);
		}
		return false;
	}

	/**
	 * Returns the bits of every rule whose king or rook starts on the move's from square. A king
	 * move yields both of its rules.
	 */
	public int getCastlingmask(Move move) {
		int retv = 0;
		for (CastlingRule c : castling) {
			if (c.fromKing() == move.getFrom() || c.fromRook() == move.getFrom()) {
				retv |= c.bits();
			}
		}
		return retv;
	}

	public CastlingRule getCastling(boolean white, boolean thequeenside) {
		for (CastlingRule c : castling) {
			if (c.isWhite() == white && c.isLongCastling() == thequeenside) {
				return c;
			}
		}
		return null;
	}
	
	public CastlingRule getCastling(Square kfrom, Square kto, Square rfrom, Square rto) {
		for (CastlingRule c : castling) {
			if (c.fromKing() == kfrom && c.fromRook() == rfrom && 
				c.toKing() == kto && c.toRook() == rto) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Returns the partner square: the rook's square for a king square, the king's square for a
	 * rook square.
	 */
	public long getCastlingMask(Square square) {
		long retv = 0;
		for (CastlingRule c : castling) {
			if (c.fromKing() == square) {
				retv |= c.fromRook().mask();
			}
			else if (c.fromRook() == square) {
				retv |= c.fromKing().mask();
			}
		}
		return retv;
	}

	/**
	 * The board is not consulted. This returns the bits of all rules.
	 */
	public int getCastlingMask(Board board) {
		int retv = 0;
		for (CastlingRule c : castling) {
			retv |= c.bits();
		}
		return retv;
	}

	public long getCastlingMask(Board board, Square square) {
		long retv = 0;
		for (CastlingRule c : castling) {
			if (c.fromRook() == square || c.fromKing() == square) {
				if (c.isPossible(board)) {
					// By precedence this is rook | (king ^ square). A king square yields the rook,
					// and a rook square yields both rook and king.
					retv |= c.fromRook().mask() | c.fromKing().mask() ^ square.mask();
				}
			}
		}
		return retv;
	}

	public long getCastlingMask(Board board, Square square, boolean color) {
		long retv = 0;
		for (CastlingRule c : castling) {
			if (c.isWhite() == color && (c.fromRook() == square || c.fromKing() == square)) {
				if (c.isPossible(board)) {
					retv |= c.fromRook().mask() | c.fromKing().mask() ^ square.mask();
				}
			}
		}
		return retv;
	}

	public CastlingRule getCastling(Square first, Square second) {
		for (CastlingRule c : castling) {
			if (c.fromKing() == first && c.fromRook() == second) {
				return c;
			}
			if (c.fromKing() == second && c.fromRook() == first) {
				return c;
			}
		}
		return null;
	}

	public String toString() {
		return position.toString();
	}

	/**
	 * Reads digits up to a space or the end. '12' gives 1, then 12. No digits gives 0.
	 */
	private int fenNumber(CharacterIterator i) {
		int retv = 0;
		while (true) {
			char c = i.current();
			if (c == ' ' || c == CharacterIterator.DONE) {
				return retv;
			}
			if (c >= '0' && c <= '9') {
				i.next();
				retv = 10 * retv + (c - '0');
			}
			else {
				throw new IllegalArgumentException("Expected number at " + i.getIndex());
			}
		}
	}

	/**
	 * Reads at most four characters. A letter grants its rule's bits and fails if the board has no
	 * such rule. Any other character grants nothing and marks castling as non-standard.
	 */
	private boolean fenCastling(CharacterIterator i) {
		boolean standard = true;
		for (int c = 0; c < 4; c++) {
			switch (i.current()) {
			case 'K':
			case 'Q':
			case 'k':
			case 'q':
				char ch = i.current();
				CastlingRule castling = getCastling(ch);
				if (castling == null) {
					throw new IllegalArgumentException("Expected one of 'KQkq-' at position "
							+ i.getIndex());
				}
				castlingstate |= castling.bits();
				break;
			case '-':
				break;
			case ' ':
				return standard;
			default:
				standard = false;
			}
			i.next();
		}
		return standard;
	}

	private boolean fenWhiteOrBlack(CharacterIterator i) {
		switch (i.current()) {
		case 'w':
			i.next();
			return true;

		case 'b':
			i.next();
			return false;
		}
		throw new IllegalArgumentException("Expected 'b' or 'w' at position " + i.getIndex());
	}

	/**
	 * Needs at least one space and skips a run of them, leaving the iterator on the next field.
	 */
	private void fenSpaces(CharacterIterator i) {
		if (i.current() == ' ') {
			while (true) {
				if (i.next() != ' ') {
					break;
				}
			}
		}
		else {
			throw new IllegalArgumentException("Expected space at position " + i.getIndex());
		}
	}

	public CastlingRule[] getCastling() {
		return castling;
	}

	/**
	 * True when no piece of this color has a legal move among its move-mask squares. En passant
	 * (mask 0) and castling are not tried, and check is not tested.
	 */
	public static boolean isMate(Board board, boolean white) {
		for (Square from : Square.squares()) {
			Piece p = board.getPiece(from);
			if (p == null || p.isWhite() != white) continue;
			for (Square to : Square.squares(p.moveMask(board, from, 0))) {
				Move move = Move.newInstance(p, from, to);
				if (isLegalMove(board, move)) {
					return false;
				}
			}
		}
		return true;
	}

	public static boolean isCheck(Board board, King king) {
		Square square = board.findPiece(king);
		return BoardUtil.isUnderAttack(board, square, !king.isWhite());
	}

	/**
	 * Returns true if this is a legal move. A move is legal if after executing it, the king is
	 * still safe.
	 * 
	 * @param board {@link Board}
	 * @param move {@link Move}
	 * @return true if the move is legal
	 */
	public static boolean isLegalMove(Board board, Move move) {
		return move.isLegal(board);
	}
}
