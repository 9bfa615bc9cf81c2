/*
 * Configuration read request. After its base's class, driver and offset bytes it carries one more
 * byte, size, which toByteBuffer writes last and parsing reads last.
 */
package com.caldetor.ambient.protocol;

import com.caldetor.ambient.ddi.DDI;
import com.caldetor.ambient.ddi.DDIAddress;
import com.caldetor.ambient.ddi.DDIType;

import java.nio.ByteBuffer;

@DDI(clsId = 0, drvId = 0, fncId = 2, types = { DDIType.REQUEST })
public class GetConfigurationRequest extends AbstractConfigurationFrame {

	private int size;

	public GetConfigurationRequest(DDIAddress src, DDIAddress dst, int clsId, int drvId, int offset, int size) {
		super(src, dst, clsId, drvId, offset);
		this.size = size;
	}
	
	public GetConfigurationRequest(DDIAddress dst, int clsId, int drvId, int offset, int size) {
		super(dst, clsId, drvId, offset);
		this.size = size;
	}

	public GetConfigurationRequest(ByteBuffer buffer) {
		super(buffer);
		// The payload needs four bytes here; with fewer, this get or an earlier one throws
		// BufferUnderflowException.
		this.size = buffer.get() & 0xFF;
	}

	public int getSize() {
		return size;
	}

	public void toByteBuffer(ByteBuffer buffer) {
		super.toByteBuffer(buffer);
		buffer.put((byte) size);
	}

	public void toString(StringBuffer b) {
		super.toString(b);
		b.append(", size=").append(size);
	}

}
