/*
 * An en passant pawn capture. The captured pawn sits on the mover's starting rank at the
 * destination file. isPossible checks the board at those squares, and applying the move shifts the
 * pawn and then clears the captured square.
 */
package be.priratix.move;

import be.priratix.Board;
import be.priratix.BoardUpdate;
import be.priratix.Square;
import be.priratix.piece.Pawn;

public class EnpassantMove extends Move {
	private Pawn pawn;
	private Square capture;

	public EnpassantMove(Square from, Square to, Pawn pawn) {
		super(from, to);
		this.pawn = pawn;
		// For example, moving from rank 4 file 3 to file 4 puts the captured pawn at Square.get(4,
		// 4).
		this.capture = Square.get(from.rank(), to.file());
	}

	public boolean isPossible(Board board) {
		if ( board.getPiece(this.getFrom()) != this.pawn )
			return false;
		// The captured square must hold exactly the pawn returned by opponent(), and the
		// destination must be empty.
		if ( board.getPiece(this.capture) != this.pawn.opponent())
			return false;
		return board.getPiece(this.getTo()) == null;
	}
	@Override
	public Pawn getPiece() {
		return pawn;
	}
	
	@Override
	public boolean isCapture() {
		return true;
	}	
	@Override
	public boolean isEnpassant() {
		return true;
	}
	
	@Override
	public void visit(BoardUpdate update) {
		update.move(getFrom(), getTo(), getPiece());
		update.clear(capture);
	}
	@Override
	public boolean equals(Object obj) {
		return obj instanceof EnpassantMove && super.equals(obj);
	}
}
