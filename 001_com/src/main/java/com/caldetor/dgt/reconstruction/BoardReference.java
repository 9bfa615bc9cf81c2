/*
 * Source of a board snapshot with timestamps and an ordering test.
 */
package com.caldetor.dgt.reconstruction;

import be.priratix.Board;

public interface BoardReference {

	long getEffectiveTimestamp();

	long getTimestamp();

	Board getBoard();

	boolean isBefore(BoardReference ref);
}
