/*
 * A shared base for move receivers that answers en passant and castling queries from the state
 * given at construction; subclasses decide only what to do with each emitted move.
 */
package be.priratix.move.generator;

import be.priratix.Castling;
import be.priratix.CastlingState;
import be.priratix.EnpassantState;
import be.priratix.Square;
import be.priratix.move.CastlingMove;
import be.priratix.move.Receiver;

public abstract class ReceiverBase implements Receiver {
	protected CastlingState castlingState;
	protected EnpassantState enpassantState;

	public ReceiverBase(CastlingState state) {
		castlingState = state;
		// A state that does not also carry en passant information falls back to
		// EnpassantState.ANY.
		if (state instanceof EnpassantState) {
			enpassantState = (EnpassantState) state;
		} else {
			enpassantState = EnpassantState.ANY;
		}
	}

	@Override
	public boolean isEnpassantSquare(Square to) {
		return enpassantState.isEnpassantSquare(to);
	}
	
	@Override
	public CastlingMove getCastlingMove(Castling.Option option) {
		return castlingState.getCastlingMove(option);
	}
}
