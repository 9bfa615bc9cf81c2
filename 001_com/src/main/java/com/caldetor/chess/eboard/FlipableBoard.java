/*
 * Board that also reports whether its orientation is flipped.
 */
package com.caldetor.chess.eboard;

import be.priratix.Board;

public interface FlipableBoard extends Board {
	boolean isFlipped();
}
