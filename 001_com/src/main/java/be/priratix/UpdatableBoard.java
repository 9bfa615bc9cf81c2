/*
 * Mutable board that applies a Change by letting the change call back into capture, move, castle,
 * clear and set. These methods write straight into the inherited array through BoardOp, and
 * immutable snapshots that array into a DefaultBoard.
 */
package be.priratix;

import be.priratix.piece.King;
import be.priratix.piece.Piece;
import be.priratix.piece.Rook;

public class UpdatableBoard extends DefaultBoard implements BoardUpdate {
	UpdatableBoard(int[] array) {
		super(array);
	}
	public UpdatableBoard(Board board) {
		super(board);
	}
	public UpdatableBoard() {
	}
	@Override
	public Board apply(Change change) {
		// Returns this same instance, so callers share the updated board.
		change.visit(this);
		return this;
	}
	
	@Override
	final public void capture(Square from, Square to, Piece piece) {
		BoardOp.clear(array,from.rank(),from.file());
		BoardOp.setPiece(array,to.rank(),to.file(),piece);
	}
	@Override
	final public void move(Square from, Square to, Piece piece) {
		BoardOp.clear(array,from.rank(),from.file());
		BoardOp.setPiece(array,to.rank(),to.file(),piece);
	}
	@Override
	public void castle(Square from, Square to, King king, Square rookFrom, Square rookTo, Rook rook) {
		// Both origin squares are cleared before either piece is placed, so when the king lands on
		// the rook's starting square, or the reverse, the placed piece isn't erased.
		BoardOp.clear(array,from.rank(),from.file());
		BoardOp.clear(array,rookFrom.rank(),rookFrom.file());
		BoardOp.setPiece(array,to.rank(),to.file(),king);
		BoardOp.setPiece(array,rookTo.rank(),rookTo.file(),rook);
	}
	@Override
	final public void clear(final Square square) {
		BoardOp.clear(array,square.rank(),square.file());
	}
	@Override
	final public void set(Square square, Piece piece) {
		BoardOp.setPiece(array,square.rank(),square.file(),piece);
	}
	@Override
	final public void set(Board board) {
		BoardOp.set(array,board);
	}
	final public void flip() {
		BoardOp.flip(array);
	}
	@Override
	public Board immutable() {
		// Cloning the array keeps later updates from changing the returned board.
		return new DefaultBoard(array.clone());
	}
}
