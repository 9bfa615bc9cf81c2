/*
 * Pairs a move with the position it is played from.
 */
package com.teldador.chess.game;

public interface Ply {
	public ChessPosition getPosition();
	public Move getMove();
}
