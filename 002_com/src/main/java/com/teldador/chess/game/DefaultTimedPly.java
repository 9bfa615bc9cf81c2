/*
 * Ply that also records a number of seconds, returned boxed by getTime.
 */
package com.teldador.chess.game;

public class DefaultTimedPly extends DefaultPly implements TimedPly {
	private static final long serialVersionUID = 1L;
	private int seconds;
	
	public DefaultTimedPly(ChessPosition position, Move move, int seconds) {
		super(position, move);
		this.seconds = seconds;
	}

	@Override
	public Integer getTime() {
		return seconds;
	}
}
