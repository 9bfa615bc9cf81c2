/*
 * One filtering stage of a move stream. Moves produced by piece generation pass through the filter
 * and go on to the next receiver, which a further move filter or a terminal call (list, move,
 * forEach) installs. Each terminal call starts the shared generator, so the chain must be fully
 * built before it.
 */
package be.priratix.move.generator;

import be.priratix.move.Move;
import be.priratix.move.Receiver;

import java.util.LinkedList;
import java.util.function.Consumer;
import java.util.function.Function;

public class MovePipe extends ReceiverBase implements MoveStream {
	private Function<Move,Boolean> filter;
	private Receiver receiver;
	private PieceGenerator generator;
	
	public MovePipe(PieceGenerator generator, Function<Move,Boolean> filter) {
		super(generator.getState());
		this.receiver = null;
		this.generator = generator;
		this.filter = filter;
	}

	@Override
	public boolean emit(Move move) {
		// With no downstream receiver there is nowhere to deliver, so returning true stops
		// generation at once.
		if ( receiver == null )
			return true;
		// A rejected move returns false, so generation continues.
		if ( filter.apply(move) ) {
			return receiver.emit(move);
		}
		return false;
	}

	@Override
	public MoveStream move(Function<Move, Boolean> filter) {
		// The new stage becomes this stage's receiver and shares the same generator and its state.
		MovePipe pipe = new MovePipe(generator, filter);
		receiver = pipe;
		return pipe;
	}
	@Override
	public LinkedList<Move> list() {
		// Each terminal call installs a fresh receiver, replacing any stage linked earlier.
		CollectionReceiver receiver = new CollectionReceiver(generator.getState());
		this.receiver = receiver;
		generator.generate();
		return receiver.getList();
	}

	@Override
	public Move move() {
		SingleReceiver receiver = new SingleReceiver(generator.getState());
		this.receiver = receiver;
		generator.generate();
		return receiver.getMove();
	}

	@Override
	public Consumer<Move> forEach(Consumer<Move> consumer) {
		ConsumerReceiver receiver = new ConsumerReceiver(generator.getState(), consumer);
		this.receiver = receiver;
		generator.generate();
		return consumer;
	}
}
