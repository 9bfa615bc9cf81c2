/*
 * Describes one half-move: the board it was played from, the move, and the resulting game
 * position.
 */
package be.priratix;

import be.priratix.move.Move;

public interface Ply {
	public Board getBoardBefore();
	public Move getMove();
	public GamePosition getPosition();
}
