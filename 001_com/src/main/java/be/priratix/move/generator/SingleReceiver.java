/*
 * A receiver that keeps the emitted move and returns true, so generation stops after the first
 * move; getMove stays null if nothing was emitted.
 */
package be.priratix.move.generator;

import be.priratix.CastlingState;
import be.priratix.move.Move;

public class SingleReceiver extends ReceiverBase {
	private Move move;

	public SingleReceiver(CastlingState state) {
		super(state);
	}
	@Override
	public boolean emit(Move move) {
		this.move = move;
		return true;
	}

	public Move getMove() {
		return move;
	}
	
}
