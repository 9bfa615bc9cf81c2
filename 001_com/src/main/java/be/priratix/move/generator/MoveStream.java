/*
 * A collector that can place a further move filter before the terminal call.
 */
package be.priratix.move.generator;

import be.priratix.move.Move;

import java.util.function.Function;

public interface MoveStream extends StreamCollector {
	MoveStream move(Function<Move,Boolean> filter);
}
