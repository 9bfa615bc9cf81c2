/*
 * A castling move that carries both the king's and the rook's squares. It derives the rook of the
 * king's color, a bit mask of the two start squares, and the square used to recognise the move.
 * isPossible checks occupancy along the rank, and isAllowed checks attacks along the king's walk.
 * Applying the move hands both movements to the board update's castle step in a single call.
 */
package be.priratix.move;

import be.priratix.Board;
import be.priratix.BoardUpdate;
import be.priratix.Castling;
import be.priratix.ColorToPlay;
import be.priratix.Square;
import be.priratix.piece.King;
import be.priratix.piece.Piece;
import be.priratix.piece.Rook;

/**
 * La classe <code>CastlingMove</code> représente l'action du roque.
 */
public class CastlingMove extends Move {
	private Square rookFrom;
	private Square rookTo;
	private King king;
	private Rook rook;
	private long mask;
	private Castling.Option option;
	private Square targetSquare;
	
	public CastlingMove(King king, Square kingFrom, Square kingTo, Square rookFrom, Square rookTo, Castling.Option option) {
		super(kingFrom, kingTo);
		this.rookFrom = rookFrom;
		this.rookTo = rookTo;
		this.king = king;
		rook = king.isWhite() ? Piece.WHITEROOK : Piece.BLACKROOK;
		// One bit per start square, taken by ordinal; for example, ordinals 4 and 7 give 0x10 |
		// 0x80 = 0x90, which matches() later tests against.
		mask = (1L << kingFrom.ordinal()) | (1L << rookFrom.ordinal());
		this.option = option;
		// si le roi se déplace de moins de deux colonnes, la case visée est celle de la tour
		if (Math.abs(kingFrom.file() - kingTo.file()) < 2) {
			// For example, a king going from file 4 to file 5 moves only one column, so the rook's
			// start square is the target; from file 4 to file 6 the king's destination is used.
			targetSquare = rookFrom;
		} else {
			targetSquare = kingTo;
		}
	}
	
	public long getMask() {
		return mask;
	}
		
	@Override
	public Square getRookFrom() {
		return rookFrom;
	}

	@Override
	public Square getRookTo() {
		return rookTo;
	}
	
	@Override
	public boolean isCastle() {
		return true;
	}
	@Override
	public boolean isLongCastle() {
		return option.isLongCastling();
	}
	@Override
	public King getPiece() {
		return king;
	}
	@Override
	public Square getTargetSquare() {
		return targetSquare;
	}
	public Rook getRook() {
		return rook;
	}

	@Override
	public void visit(BoardUpdate update) {
		update.castle(getFrom(), getTo(), king, rookFrom, rookTo, rook);
	}

	/**
	 * Replaces the base apply-and-test-for-check rule. It walks file by file from the king's start
	 * to its destination and fails if any visited square is attacked. It also fails if a piece
	 * other than this castling's rook blocks the walk before the destination.
	 */
	@Override
	public boolean isAllowed(Board board) {
		Square from = getFrom();
		Square to = getTo();
		// d steps one file toward the destination. The attacker color is the mover's opponent, and
		// the king's start square is tested first, so a king already under attack cannot castle.
		int d = from.file()<to.file() ? 1 : -1;
		ColorToPlay color = ColorToPlay.getInstance(!this.isWhite());
		do {
			if ( from.isAttacked(board, color) )
				return false;
			if ( from == to)
				return true;
			from = Square.get(from.rank(), from.file()+d);
		} while (board.getPiece(from)==null || from==rookFrom);
		return false;
	}
	
	public boolean isPossible(Board board) {
		Square from = this.getFrom();
		Square rookStart = this.getRookFrom();
		Square to = this.getTo();
		Square rookEnd = this.getRookTo();
		// The scanned span covers all four squares. For example, king 4 to 6 and rook 7 to 5 scans
		// files 4 to 7, and files 5 and 6 must then be empty.
		int min = min(from.file(), rookStart.file(), to.file(), rookEnd.file());
		int max = max(from.file(), rookStart.file(), to.file(), rookEnd.file());
		int rank = from.rank();
		for ( ; min <= max; min++) {
			Square s = Square.get(rank, min);
			if ( min == from.file() ) {
				// Pieces are compared by identity, so the king's start must hold exactly this king
				// and the rook's start exactly this rook; every other file in the span must be
				// empty.
				if ( board.getPiece(s) != this.getPiece() ) {
					return false;
				}
			} else {
				if ( min == rookStart.file() ) {
					if ( board.getPiece(s) != this.getRook() )
						return false;
				} else {
					if ( board.getPiece(Square.get(rank, min)) != null )
						return false;
				}
			}
		}
		return true;
	}
	private int min(int a, int b, int c, int d) {
		if( b < a)
			a = b;
		if ( c < a)
			a = c;
		if ( d < a)
			a = d;
		return a;
	}
	private int max(int a, int b, int c, int d) {
		if( b > a)
			a = b;
		if ( c > a)
			a = c;
		if ( d > a)
			a = d;
		return a;
	}
	
	/**
	 * Only the two start squares are checked here; squares between them are not.
	 */
	public boolean isCastleOption(Board board) {
		return board.getPiece(getFrom()) == getPiece() && board.getPiece(getRookFrom()) == getRook();
	}
	
	/**
	 * True only when both start bits are set in the given mask; for example, 0xF0 contains 0x90,
	 * but 0x10 does not.
	 */
	public boolean matches(long mask) {
		return (mask & this.mask) == this.mask;
	}
	
	@Override
	public boolean equals(Object obj) {
		if ( obj instanceof CastlingMove && super.equals(obj)) {
			CastlingMove that = (CastlingMove) obj;
			// Beyond the base from, to and king, the rook's squares and the rook piece must also
			// be the same.
			return
				this.rookFrom == that.rookFrom &&
				this.rookTo == that.rookTo &&
				this.rook == that.rook;
		}
		return false;
	}
}
