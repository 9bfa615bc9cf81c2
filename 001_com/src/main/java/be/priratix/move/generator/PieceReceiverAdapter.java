/*
 * Bridges pieces to moves: each piece generates its moves from its square on the board into the
 * wrapped move receiver. That call's result is passed back, and the generator treats it as the
 * stop flag.
 */
package be.priratix.move.generator;

import be.priratix.Board;
import be.priratix.Square;
import be.priratix.move.Receiver;
import be.priratix.piece.Piece;

public class PieceReceiverAdapter implements PieceReceiver {
	private Board board;
	private Receiver receiver;
	
	public PieceReceiverAdapter(Board board, Receiver receiver) {
		this.board = board;
		this.receiver = receiver;
	}
	
	@Override
	public boolean emit(Square square, Piece piece) {
		return piece.generate(board, square, receiver);
	}
}
