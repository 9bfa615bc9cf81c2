/*
 * A move that always reports a capture. It stores the moving piece itself, and applying it passes
 * the from square, the to square and that piece to the board update's capture step.
 */
package be.priratix.move;

import be.priratix.BoardUpdate;
import be.priratix.Square;
import be.priratix.piece.Piece;

/**
 * La classe <code>CaptureMove</code> représente un déplacement entraînant une prise.
 */
public class CaptureMove extends Move {
	private Piece piece;
	
	public CaptureMove(Square from, Square to, Piece piece) {
		super(from, to);
		this.piece = piece;
	}
	
	@Override
	public boolean isCapture() {
		return true;
	}
	@Override
	public Piece getPiece() {
		return piece;
	}
	@Override
	public boolean equals(Object obj) {
		// Equality also requires the other object to be a CaptureMove, so a RegularMove over the
		// same squares with the same piece is not equal.
		return obj instanceof CaptureMove && super.equals(obj);
	}

	@Override
	public void visit(BoardUpdate update) {
		update.capture(getFrom(), getTo(), getPiece());
	}
}
