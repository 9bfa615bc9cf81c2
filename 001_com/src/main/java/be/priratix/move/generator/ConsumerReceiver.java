/*
 * A receiver that hands each emitted move straight to the consumer and returns false, so
 * generation continues until every piece has produced its moves.
 */
package be.priratix.move.generator;

import be.priratix.CastlingState;
import be.priratix.move.Move;

import java.util.function.Consumer;

public class ConsumerReceiver extends ReceiverBase {
	private Consumer<Move> consumer;
	public ConsumerReceiver(CastlingState state, Consumer<Move> consumer) {
		super(state);
		this.consumer = consumer;
	}
	
	@Override
	public boolean emit(Move move) {
		consumer.accept(move);
		return false;
	}
}
