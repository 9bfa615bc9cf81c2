/*
 * A piece-filtering stage that sits between the generator and the next stage. The generator calls
 * emit for each occupied square, and accepted pieces go downstream. A further piece filter links
 * another PiecePipe, while a move filter or terminal call links a PieceReceiverAdapter that turns
 * pieces into moves. Terminal calls run the shared generator, which drives the whole chain from
 * its head.
 */
package be.priratix.move.generator;

import be.priratix.Square;
import be.priratix.move.Move;
import be.priratix.piece.Piece;

import java.util.LinkedList;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Étage d'un PieceStream qui ne transmet que les pièces acceptées par le filtre.
 */
public class PiecePipe implements PieceReceiver, PieceStream {
	private PieceGenerator generator;
	private Function<Piece,Boolean> filter;
	private PieceReceiver receiver;
	
	public PiecePipe(PieceGenerator generator, Function<Piece,Boolean> filter) {
		this.generator = generator;
		this.filter = filter;
	}
	
	@Override
	public boolean emit(Square square, Piece piece) {
		// With nothing attached, returning true stops the generator's walk immediately.
		if ( receiver == null ) {
			return true;
		}
		// A rejected piece returns false, so the walk moves on to the next square.
		if ( filter.apply(piece) ) {
			return receiver.emit(square, piece);
		}
		return false;
	}

	@Override
	public PieceStream piece(Function<Piece,Boolean> filter) {
		// A chained piece filter sees only pieces this filter accepted, so both filters must
		// accept a piece for it to pass.
		PiecePipe pipe = new PiecePipe(generator, filter);
		receiver = pipe;
		return pipe;
	}

	@Override
	public MoveStream move(Function<Move,Boolean> filter) {
		MovePipe pipe = new MovePipe(generator, filter);
		receiver = new PieceReceiverAdapter(generator.getBoard(), pipe);
		return pipe;
	}
	
	@Override
	public Consumer<Move> forEach(Consumer<Move> consumer) {
		ConsumerReceiver receiver = new ConsumerReceiver(generator.getState(), consumer);
		this.receiver = new PieceReceiverAdapter(generator.getBoard(), receiver);
		// Generation starts at the head generator and reaches this stage only through the links
		// set when the chain was built.
		generator.generate();
		return consumer;
	}
	
	@Override
	public LinkedList<Move> list() {
		CollectionReceiver receiver = new CollectionReceiver(generator.getState());
		this.receiver = new PieceReceiverAdapter(generator.getBoard(), receiver);
		generator.generate();
		return receiver.getList();
	}
	@Override
	public Move move() {
		SingleReceiver receiver = new SingleReceiver(generator.getState());
		this.receiver = new PieceReceiverAdapter(generator.getBoard(), receiver);
		generator.generate();
		return receiver.getMove();
	}
}
