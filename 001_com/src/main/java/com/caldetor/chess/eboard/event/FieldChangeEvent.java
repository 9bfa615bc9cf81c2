/*
 * Reports that a square's contents changed to a given piece, where a null piece means the square
 * is now empty.
 */
package com.caldetor.chess.eboard.event;

import be.priratix.Square;
import be.priratix.piece.Piece;

import com.caldetor.dgt.opcode.OpCode;

public class FieldChangeEvent implements EBoardEvent {

	private Square square;
	private Piece piece;

	public FieldChangeEvent(Square square,
			Piece piece) {
		this.square = square;
		this.piece = piece;
	}

	@Override
	public int size() {
		return OpCode.FIELDCHANGE.size();
	}

	@Override
	public String toString() {
		if (piece == null) {
			// A null piece prints as a box symbol in front of the square.
			return "☐" + square;
		}
		return piece.getUnicodeSAN() + square;
	}

	@Override
	public Square getSquare() {
		return square;
	}

}
