/*
 * A receiver that appends each emitted move to a list in emission order and never signals stop, so
 * a generation run collects every move.
 */
package be.priratix.move.generator;

import be.priratix.CastlingState;
import be.priratix.move.Move;

import java.util.LinkedList;

public class CollectionReceiver extends ReceiverBase {
	private LinkedList<Move> list;

	public CollectionReceiver(CastlingState state) {
		super(state);
		list = new LinkedList<Move>();
	}

	@Override
	public boolean emit(Move move) {
		list.add(move);
		return false;
	}
	
	public LinkedList<Move> getList() {
		return list;
	}
	
}
