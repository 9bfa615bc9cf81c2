/*
 * Frame for any combination of class, driver and function. It has no DDI annotation, so it is
 * built with explicit ids. Its payload is every byte after the header, written back unchanged
 * after it.
 */
package com.caldetor.ambient.protocol;

import com.caldetor.ambient.ddi.DDIAddress;
import com.caldetor.ambient.ddi.DDIType;
import com.caldetor.ambient.frame.DDIFrame;

import java.nio.ByteBuffer;

public class RawFrame extends DDIFrame {

	private byte[] payload;

	public RawFrame(ByteBuffer buffer) {
		super(buffer);
		payload = new byte[buffer.remaining()];
		buffer.get(payload);
	}

	public RawFrame(DDIType ptype, DDIAddress src, DDIAddress dst, int cls, int drvid, int fnc, byte[] header, byte[] payload) {
		super(ptype, src, dst, cls, drvid, fnc, header);
		// A null payload becomes an empty array, so toByteBuffer and toString need no null check.
		if (payload == null) {
			this.payload = new byte[0];
		} else {
			this.payload = payload;
		}
	}
	
	public void toByteBuffer(ByteBuffer buffer) {
		super.toByteBuffer(buffer);
		buffer.put(payload);
	}

	public byte[] getPayload() {
		return payload;
	}

	public void toString(StringBuffer b) {
		super.toString(b);
		if (payload.length > 0) {
			b.append(' ');
			toString(b, payload);
		}
	}

}
