package be.priratix;

import be.priratix.move.Move;

/**
 * Represents the postion of the game
 * <ul><li>The board configuration</li>
 * <li>Castling permissions</li>
 * <li>Who's next to play</li></ul>
 * The position should be immutable
 */
public abstract class Position implements GameState{
	private ChessSetup setup;
	private Board board;

	protected Position(ChessSetup setup) {
		this.setup = setup;
		this.board = setup.getBoard();
	}
	/**
	 * Stores board.immutable(); for an UpdatableBoard that is a clone of its array, so later
	 * updates to that board do not change this position.
	 */
	protected Position(ChessSetup setup, Board board) {
		this.setup = setup;
		this.board = board.immutable();
	}

	public ChessSetup getSetup() {
		return setup;
	}

	public Castling getCastling() {
		return setup.getCastling();
	}

	public Board getBoard() {
		return board;
	}

	public abstract Integer getMoveNr();
	public abstract GamePosition apply(Move move);
}
