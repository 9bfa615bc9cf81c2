/*
 * A move that reports no capture, castle or promotion; applying it passes the from square, the to
 * square and the piece to the board update's move step.
 */
package be.priratix.move;

import be.priratix.BoardUpdate;
import be.priratix.Square;
import be.priratix.piece.Piece;

public class RegularMove extends Move {
	private Piece piece;
	/**
	 * The value returned by getEnpassant; it stays null unless the four-argument constructor was
	 * used.
	 */
	private Square enpassant;
	
	public RegularMove(Square from, Square to, Piece piece) {
		super(from, to);
		this.piece = piece;
	}
	public RegularMove(Square from, Square to, Piece piece, Square enpassant) {
		this(from, to, piece);
		this.enpassant = enpassant;
	}

	@Override
	public Piece getPiece() {
		return piece;
	}

	@Override
	public Square getEnpassant() {
		return enpassant;
	}

	@Override
	public void visit(BoardUpdate update) {
		update.move(getFrom(), getTo(), getPiece());
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj instanceof RegularMove && super.equals(obj);
	}
}
