/*
 * Decodes one event from a byte stream and is the base type that every event extends. getDGTEvent
 * reads a header byte and first sorts it by range: 0x40–0x5F is a field change, and 0x60–0x69 or
 * 0x70–0x79 is a clock reading. Any other header is matched against exact codes. It consumes only
 * the bytes that the chosen message needs. Each subclass writes itself back with put and reports
 * its encoded length through size, which defaults to one byte.
 */
package com.caldetor.dgt.event;

import com.caldetor.dgt.DGTMode;

import java.nio.ByteBuffer;

public abstract class DGTEvent {

	public abstract void put(ByteBuffer buffer);

	public static DGTEvent getDGTEvent(ByteBuffer buffer) {
		// The mask gives 0–255, so bytes above 0x7F compare correctly against the hex cases.
		int head = 0xFF & buffer.get();
		
		if (isFieldChange(head)) {
			if (buffer.hasRemaining()) {
				// The piece code is the header's low nibble; 0x4B and 0x5B both give piece 11.
				byte piece = (byte) (head & 0x0F);
				
				int value = 0xFF & buffer.get();
				// Only squares 0–63 are valid; a rejected second byte has still been consumed.
				if (value <= 63) {
					byte field = (byte) (value & 0x3F);
					return new FieldChangeEvent(field, piece);
				} else {
					return new IllegalFieldChangeEvent();
				}
			} else {
				return new BufferTooShortEvent(head, 2, 1);
			}
		} else if(isClock(head)) {
			if(buffer.remaining() < 2) {
				return new BufferTooShortEvent(head, 3, buffer.remaining()+1);
			}
			// Bit 0x10 marks the left side and the low nibble holds hours: 0x72, 0x15, 0x30
			// decodes as left, 2·3600 + 15·60 + 30 = 8130 seconds.
			boolean l = (head & 0x10) != 0;
			int h = head & 0xf;

			int m = 0xff & buffer.get();
			int s = 0xff & buffer.get();

			m = bcd(m);
			s = bcd(s);
			
			// bcd returns -1 for a bad digit, which leads to an error event after both bytes have
			// been read.
			if(h <= 9 && m >= 0 && s >= 0) {
				return new TimeChangeEvent(l, s + m * 60 + h * 60 * 60);
			}
			return new IllegalTimeValueEvent();
			
		}
		DGTEvent retv = null;
		boolean overflow = false;
		switch(head) {
		case 0x6A:
			if(buffer.remaining() > 0) {
				// An absolute get peeks at the next byte without moving the position.
				int next = buffer.get(buffer.position());
				if(next == 0x7C) {
					retv = new PowerUpWatchdogEvent();
				}
			}
			if(retv == null) {
				retv = new PowerUpEvent();
			}
			break;
		case 0x6B:
			retv = new EndEvent();
			break;
		case 0x6C:
			retv = new FourRowsEvent();
			break;
		case 0x6D:
			retv = new EmptyBoardEvent();
			break;
		case 0x6E:
			retv = new DownloadEvent();
			break;
		case 0x6F:
			retv = new BeginPositionEvent(DGTMode.NORMAL);
			break;
		case 0x7A:
			retv = new BeginPositionEvent(DGTMode.REVERSE);
			break;
		case 0x7B:
			retv = new StartEvent();
			break;
		case 0x7C:
			// A 0x7C with at least two bytes after it counts as an overflow, and those two bytes
			// are skipped below.
			if(buffer.remaining() < 2) {
				retv = new WatchdogEvent();
			} else {
				overflow = true;
			}
			break;
		case 0x7F:
			retv = new NOOPEvent();
			break;
		default:
			retv = new IllegalEvent(head);
			break;
		}
		if(overflow) {
			buffer.get();
			buffer.get();
			retv = new OverflowEvent();
		}
		return retv;
	}

	private static boolean isClock(int head) {
		return ((head >= 0x60 && head <= 0x69) || (head >= 0x70 && head <= 0x79));
	}

	private static boolean isFieldChange(int head) {
		return ((head >= 0x40 && head <= 0x5F));
	}
	
	/**
	 * Reads a packed byte with tens (0–5) in the high nibble and units (0–9) in the low: 0x59
	 * gives 59, 0x6A gives -1.
	 */
	private static int bcd(int value) {
		int d = value & 0x0f;
		int t = value >>> 4;
		if(d <= 9 && t <= 5) {
			return t * 10 + d;
		}
		return -1;
	}

	public abstract DGTEventType getDGTEventType();

	/**
	 * Size in bytes in serialized form
	 */
	public int size() {
		return 1;
	}
}
