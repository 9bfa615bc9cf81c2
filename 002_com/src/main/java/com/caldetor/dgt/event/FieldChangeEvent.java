/*
 * A piece code placed on, or cleared from, one square. It is encoded in two bytes: 0x40 ORed with
 * the piece nibble, then the square index.
 */
package com.caldetor.dgt.event;

import com.caldetor.dgt.DGTMode;
import com.caldetor.dgt.DGTPiece;
import com.caldetor.dgt.DGTSquare;

import java.nio.ByteBuffer;

public class FieldChangeEvent extends DGTEvent {

	private int field;
	private int piece;

	public FieldChangeEvent(byte field, byte piece) {
		// The masks keep the square within 0–63 and the piece within 0–15, so put's header always
		// falls in 0x40–0x4F.
		this.field = field & 0x3F;
		this.piece = piece & 0x0F;
	}

	public int getPiece() {
		return piece;
	}

	public int getSquare() {
		return field;
	}

	public final void put(ByteBuffer buffer) {
		buffer.put((byte) (0x40 | piece));
		buffer.put((byte) field);
	}

	@Override
	public String toString() {
		DGTPiece p = DGTPiece.getPiece(piece);
		// Square names always use NORMAL orientation.
		DGTSquare f = DGTMode.NORMAL.square(field);
		if (p == DGTPiece.EMPTY) {
			return "clear " + f;
		} else {
			return "set " + p + " on " + f;
		}
	}
	
	@Override
	public int size() {
		return 2;
	}

	@Override
	public DGTEventType getDGTEventType() {
		return DGTEventType.FIELDCHANGE;
	}

}
