/*
 * Holds an arbitrary board and castling rights as a chess setup. It builds its GamePosition once
 * in the constructor and forwards printing and en-passant queries to it.
 */
package be.priratix;

public class RandomChessSetup extends ChessSetup{
	private Castling castle;
	private Board board;
	private GamePosition position;

	RandomChessSetup(Board board, Castling castle) {
		this.castle = castle;
		this.board = board.immutable();
		// Created after board and castle are assigned, so any reads of this setup during
		// construction see them.
		position = new GamePosition(this);
	}

	@Override
	public ColorToPlay getColorToPlay() {
		// No side to move is recorded here, so UNDEFINED is reported.
		return ColorToPlay.UNDEFINED;
	}

	@Override
	public Castling getCastling() {
		return castle;
	}

	@Override
	public GamePosition getPosition() {
		return position;
	}

	@Override
	public String toString() {
		return position.toString();
	}

	@Override
	public Board getBoard() {
		return board;
	}

	@Override
	public boolean isEnpassantSquare(Square square) {
		return position.isEnpassantSquare(square);
	}

}
