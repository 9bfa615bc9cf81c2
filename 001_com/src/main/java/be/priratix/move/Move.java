package be.priratix.move;

import be.priratix.Board;
import be.priratix.Change;
import be.priratix.Square;
import be.priratix.piece.Piece;

/**
 * La classe <code>Move</code> est une classe abstraite qui 
 * représente une action (un mouvemenet d'une pièce) permettant
 * de modifier la position initiale.
 * <p>
 * <code>Move</code> gère un pré et un post condition, en spécifiant
 * la case de départ et la case d'arrivée.
 */
public abstract class Move implements Change {
	private Square from;
	private Square to;
		
	public Move(Square from, Square to) {
		this.from = from;
		this.to = to;
	}
	
	public Square getFrom() {
		return from;
	}
	public Square getTo() {
		return to;
	}

	public abstract Piece getPiece();
	/**
	 * Throws on a null piece; NullMove overrides this.
	 */
	public boolean isWhite() {
		return getPiece().isWhite();
	}
	/**
	 * @return <code>true</code> pour un déplacement modélisant les roques.
	 */
	public boolean isCastle() {
		return false;
	}
	public boolean isLongCastle() {
		return false;
	}
	/**
	 * @return <code>true</code> pour un déplacement modélisant une promotion
	 */
	public boolean isPromotion() {
		return false;
	}
	/**
	 * @return <code>true</code> pour un déplacement modélisant une prise
	 */
	public boolean isCapture() {
		return false;
	}
	public boolean isEnpassant() {
		return false;
	}
	public boolean isPawnMove() {
		return getPiece().isPawn();
	}
	
	public Square getRookFrom() {
		return null;
	}
	public Square getRookTo() {
		return null;
	}
	public Square getEnpassant() {
		return null;
	}

	/**
	 * Square used by isMoveSquare; subclasses may substitute another square for the destination.
	 */
	public Square getTargetSquare() {
		return getTo();
	}
	public final boolean isMoveSquare(Square square) {
		return from == square || getTargetSquare() == square;
	}
	/**
	 * Allowed when the position after this move does not leave the mover in check.
	 */
	public boolean isAllowed(Board board) {
		return ! board.apply(this).isCheck(isWhite());
	}
	
	@Override
	public int hashCode() {
		// Matches equals: the same squares and piece give the same hash. Throws when a square or
		// the piece is null, so NullMove overrides it.
		return from.hashCode() ^ to.hashCode() ^ getPiece().hashCode();
	}
		
	/**
	 * @return <code>true</code> pour autant que les cases de départ, d'arrivée et la pièce soit
	 *         les mêmes
	 */
	@Override
	public boolean equals(Object obj) {
		if ( this == obj ) {
			return true;
		}
		if ( obj instanceof Move) {
			Move that = (Move) obj;
			// Squares and pieces are compared by identity. Subclasses add a class check, so move
			// kinds with the same squares stay distinct.
			return from == that.from && to == that.to && this.getPiece() == that.getPiece();
		}
		return false;
	}

	/**
	 * @return une description littérale et explicité du déplacement.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append(from);
		b.append(isCapture() ? 'x' : '-');
		b.append(to);
		return b.toString();
	}
	
	public boolean isChessMove() {
		return true;
	}
}
