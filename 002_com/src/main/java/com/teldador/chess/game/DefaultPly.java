/*
 * Ply that pairs a move with the position it was played from. Hashing and equality are delegated
 * to Chess helpers, and toString formats the ply through SAN.DEFAULT. equals accepts any Ply
 * implementation, not only DefaultPly.
 */
package com.teldador.chess.game;

import com.teldador.chess.core.Chess;
import com.teldador.chess.notation.SAN;

import java.io.Serializable;

public class DefaultPly implements Ply, Serializable {
	private static final long serialVersionUID = 1L;
	private ChessPosition position;
	private Move move;

	/**
	 * Copies each ply's move in order into an array of the same length.
	 */
	public static Move[] toMoves(DefaultPly[] plies) {
		Move[] retv = new Move[plies.length];
		for (int i = 0; i < plies.length; i++) {
			retv[i] = plies[i].move;
		}
		return retv;
	}

	public DefaultPly(ChessPosition position, Move move) {
		this.position = position;
		this.move = move;
	}

	public ChessPosition getPosition() {
		return position;
	}

	public Move getMove() {
		return move;
	}

	public int hashCode() {
		return Chess.hashCode(this);
	}

	public boolean equals(Object ply) {
		if (ply instanceof Ply) {
			return Chess.equals(this, (Ply) ply);
		}
		return false;
	}

	public String toString() {
		return SAN.DEFAULT.toString(this);
	}
}
