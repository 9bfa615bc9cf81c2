/*
 * A ply that also carries a time value, which may be null.
 */
package com.teldador.chess.game;

public interface TimedPly extends Ply {
	public Integer getTime();
}
