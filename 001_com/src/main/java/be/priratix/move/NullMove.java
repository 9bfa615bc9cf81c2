/*
 * A pass that changes nothing on the board: it has no squares or piece, only a side to move, and
 * reports itself as not a chess move.
 */
package be.priratix.move;

import be.priratix.BoardUpdate;
import be.priratix.piece.Piece;

public class NullMove extends Move {
	private boolean white;
	
	public NullMove(boolean white) {
		super(null, null);
		this.white = white;
	}
	
	@Override
	public boolean isWhite() {
		return white;
	}

	@Override
	public void visit(BoardUpdate update) {
	}
	
	@Override
	public Piece getPiece() {
		return null;
	}
	@Override
	public String toString() {
		return "-";
	}
	
	@Override
	public int hashCode() {
		// Hash and equality depend only on the color, since the base versions read the squares and
		// the piece, which are null here.
		return NullMove.class.hashCode() ^ Boolean.valueOf(white).hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj instanceof NullMove && white == ((NullMove)obj).white;
	}
	@Override
	public boolean isChessMove() {
		return false;
	}
}
