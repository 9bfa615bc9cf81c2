/*
 * Carries a Configuration as raw bytes after the AbstractConfigurationFrame header. The building
 * constructors serialize the configuration little-endian into a buffer of exactly getConfSize
 * bytes. The parsing constructor keeps every byte left in the buffer as data.
 */
package com.caldetor.ambient.protocol;

import com.caldetor.ambient.config.Configuration;
import com.caldetor.ambient.ddi.DDI;
import com.caldetor.ambient.ddi.DDIAddress;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Configuration header frame (fncID 3) used to set part of a device configuration.
 * 
 * @see AbstractConfigurationFrame
 */
@DDI(
		clsId = 0, 
		drvId = 0, 
		fncId = 3)
public class SetConfigurationRequest extends AbstractConfigurationFrame {
	private byte[] data;
	
	public SetConfigurationRequest(DDIAddress dst, Configuration conf) {
		super(dst, conf.getConfClass(), conf.getConfDriver(), 0);
		init(conf);
	}
	
	public SetConfigurationRequest(DDIAddress src, DDIAddress dst, Configuration conf) {
		super(src, dst, conf.getConfClass(), conf.getConfDriver(), 0);
		init(conf);
	}
	
	private void init(Configuration conf) {
		// The whole backing array becomes the data, so any bytes toByteBuffer leaves unwritten
		// stay zero. Writing more than getConfSize bytes throws BufferOverflowException.
		ByteBuffer buffer = ByteBuffer.allocate(conf.getConfSize());
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		conf.toByteBuffer(buffer);
		data = buffer.array();
	}

	
	public SetConfigurationRequest(ByteBuffer buffer) {
		super(buffer);
		// With nothing left in the buffer, data stays null.
		if (buffer.hasRemaining()) {
			data = new byte[buffer.remaining()];
			buffer.get(data);
		}
	}
	
	public byte[] getData() {
		return data;
	}
	
	@Override
	public void toByteBuffer(ByteBuffer buffer) {
		super.toByteBuffer(buffer);
		// A fixed byte of 1 precedes the data.
		buffer.put((byte) 1);
		buffer.put(data);
	}
	
	@Override
	public void toString(StringBuffer b) {
		super.toString(b);
		
		if (data != null) {
			b.append(", data=");
			toString(b, data);
		}
	}
}
