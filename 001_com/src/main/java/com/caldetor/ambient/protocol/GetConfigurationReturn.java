/*
 * Configuration read result. The base's class, driver and offset bytes are followed by driver
 * data, which takes every byte left after them when the frame is parsed.
 */
package com.caldetor.ambient.protocol;

import com.caldetor.ambient.ddi.DDI;
import com.caldetor.ambient.ddi.DDIAddress;
import com.caldetor.ambient.ddi.DDIType;

import java.nio.ByteBuffer;

/**
 * 
 * Get configuration return.
 * 
 *
 */
@DDI(clsId = 0, drvId = 0, fncId = 2, types = { DDIType.RETURN })
public class GetConfigurationReturn extends AbstractConfigurationFrame {

	// Starts empty, so frames built from addresses write no data bytes and print an empty pair of
	// brackets.
	private byte[] driverData = new byte[0];

	public GetConfigurationReturn(DDIAddress src, DDIAddress dst, int clsId, int drvId, int offset) {
		super(src, dst, clsId, drvId, offset);
	}

	public GetConfigurationReturn(DDIAddress dst, int clsId, int drvId, int offset) {
		super(dst, clsId, drvId, offset);
	}

	public GetConfigurationReturn(ByteBuffer buffer) {
		super(buffer);
		// Consumes everything that remains, so this must be the last field read.
		driverData = new byte[buffer.remaining()];
		buffer.get(driverData);
	}

	public void toByteBuffer(ByteBuffer buffer) {
		super.toByteBuffer(buffer);
		buffer.put(driverData);
	}

	public void toString(StringBuffer b) {
		super.toString(b);
		b.append(", data=");
		toString(b, driverData);
	}
	
}
