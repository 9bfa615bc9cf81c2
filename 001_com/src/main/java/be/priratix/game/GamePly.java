package be.priratix.game;

import be.priratix.Ply;

/**
 * Represent the state of the game, after a given move
 */
public interface GamePly extends Ply {
	/**
	 * Clock time left, in seconds, once this move has been played.
	 */
	Integer getSecondsRemaining();
}
