package be.priratix.move.generator;

import be.priratix.move.Move;

import java.util.LinkedList;
import java.util.function.Consumer;

public interface StreamCollector {
	/**
	 * @param consumer invoked once per generated move.
	 */
	Consumer<Move> forEach(Consumer<Move> consumer);

	/**
	 * @return all generated moves.
	 */
	LinkedList<Move> list();

	/**
	 * @return the first generated move, or null if no move is generated.
	 */
	Move move();
	
	/**
	 * @return true if at least one move is generated.
	 */
	default boolean matches() {
		// Goes through move(), so generation stops at the first move found.
		return move() != null;
	}
}
