/*
 * Keeps a frame whose body is not decoded. The parsing constructor takes every byte after the
 * header as the payload, and toByteBuffer writes the header and then that payload unchanged.
 */
package com.caldetor.dgt.ddi.frame;

import com.caldetor.dgt.ddi.DDIAddress;
import com.caldetor.dgt.ddi.DDIFrame;
import com.caldetor.dgt.ddi.DDIType;

import java.nio.ByteBuffer;

public class RawFrame extends DDIFrame {

	private byte[] payload;

	public RawFrame(ByteBuffer buffer) {
		super(buffer);
		payload = new byte[buffer.remaining()];
		buffer.get(payload);
	}

	public RawFrame(DDIType ptype, DDIAddress src, DDIAddress dst, int cls, int drvid, int fnc, byte[] header,
			byte[] payload) {
		super(ptype, src, dst, cls, drvid, fnc, header);
		// A null payload becomes an empty array, so toByteBuffer, toString and getPayload need no
		// null check.
		if (payload == null)
			this.payload = new byte[0];
		else
			this.payload = payload;
	}

	@Override
	public void toByteBuffer(ByteBuffer buffer) {
		super.toByteBuffer(buffer);
		buffer.put(payload);
	}

	public byte[] getPayload() {
		return payload;
	}

	@Override
	public void toString(StringBuffer b) {
		super.toString(b);
		if (payload.length > 0) {
			b.append(' ');
			toString(b, payload);
		}
	}

}
