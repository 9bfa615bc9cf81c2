package be.priratix.move;

import be.priratix.BoardUpdate;
import be.priratix.Square;
import be.priratix.piece.Piece;

/**
 * La classe <code>PromotionMove</code> représente un déplacement entraînant une promotion.
 */
public class PromotionMove extends Move {
	private Piece piece;
	private boolean capture;
	
	public PromotionMove(Square from, Square to, Piece piece) {
		super(from, to);
		this.piece = piece;
		// A pawn can only change file by capturing, so a file change marks a capture.
		this.capture = from.file() != to.file();
	}
	
	/**
	 * Returns the piece promoted to, not the pawn; isPawnMove is forced to true for that reason.
	 */
	@Override
	public Piece getPiece() {
		return piece;
	}
	@Override
	public boolean isPromotion() {
		return true;
	}
	@Override
	public boolean isCapture() {
		return capture;
	}
	@Override
	public boolean isPawnMove() {
		return true;
	}
	
	@Override
	public String toString() {
		// Appends the SAN form of the promotion piece after the squares.
		return super.toString()+getPiece().getSAN();
	}

	@Override
	public void visit(BoardUpdate update) {
		if (capture) {
			update.capture(getFrom(), getTo(), getPiece());
		} else {
			update.move(getFrom(), getTo(), getPiece());
		}
	}
	
	/**
	 * @return <code>true</code> si le déplacement est un PromotionMove et que la piece est identique.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof PromotionMove && super.equals(obj) && this.piece == ((PromotionMove) obj).piece;
	}
}
