/*
 * Common contract for board events: each reports a size and, by default, has no square and is not
 * a begin position; FOURROWS and EMPTY are shared opcode-backed instances.
 */
package com.caldetor.chess.eboard.event;

import be.priratix.Square;

import com.caldetor.dgt.opcode.OpCode;

@SuppressWarnings("deprecation")
public interface EBoardEvent {


	public static final EBoardEvent FOURROWS = new OpCodeEvent(
			OpCode.FOURROWS, "FOURROWS");
	public static final EBoardEvent EMPTY = new OpCodeEvent(
			OpCode.EMPTY, "EMPTY");

	int size();

	default public Square getSquare() {
		return null;
	}

	default boolean isBeginPosition() {
		return false;
	}

}
