/*
 * Request frame carrying one 32-bit time value after the DDIFrame header, written and read in
 * whatever byte order the caller's buffer uses.
 */
package com.caldetor.ambient.protocol;

import com.caldetor.ambient.ddi.DDI;
import com.caldetor.ambient.ddi.DDIAddress;
import com.caldetor.ambient.ddi.DDIType;
import com.caldetor.ambient.frame.DDIFrame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Request that sets the time of a device. The data part holds the time as a 32bit value.
 */
@DDI(
		types = { DDIType.REQUEST },
		clsId = 3, 
		drvId = 2, 
		fncId = 1)
public class SetTimeRequest extends DDIFrame {
	private int time;

	public SetTimeRequest(DDIAddress dst, int time) {
		super(dst);
		this.time = time;
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(time);
	}
	
	public SetTimeRequest(ByteBuffer buffer) {
		super(buffer);
		// A frame without payload leaves time at 0.
		if (buffer.hasRemaining()) {
			time = buffer.getInt();
		}
	}
		
	@Override
	public void toByteBuffer(ByteBuffer buffer) {
		super.toByteBuffer(buffer);
		// Four bytes, in the target buffer's byte order rather than a fixed one.
		buffer.putInt(time);
	}
	
	@Override
	public void toString(StringBuffer b) {
		super.toString(b);
		b.append(" time=");
		b.append(time);
	}
}
