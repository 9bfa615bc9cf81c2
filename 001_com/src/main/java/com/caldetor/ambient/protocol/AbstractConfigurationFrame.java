/*
 * Base for configuration frames whose payload names a target class id, driver id and byte offset,
 * which are separate from the frame's own header ids. Parsing reads these three bytes after the
 * header, and toByteBuffer appends them in the same order.
 */
package com.caldetor.ambient.protocol;

import com.caldetor.ambient.ddi.DDIAddress;
import com.caldetor.ambient.frame.DDIFrame;

import java.nio.ByteBuffer;

public abstract class AbstractConfigurationFrame extends DDIFrame {
	
	private int clsId;
	private int drvId;
	private int offset;
	
	protected AbstractConfigurationFrame (DDIAddress src, DDIAddress dst, int clsId, int drvId, int offset) {
		super(src, dst, new byte[0]);
		this.clsId = clsId;
		this.drvId = drvId;
		this.offset = offset;
	}

	protected AbstractConfigurationFrame(DDIAddress dst, int clsId, int drvId, int offset) {
		// The source defaults to the master gateway, and the extra header is empty.
		super(dst);
		this.clsId = clsId;
		this.drvId = drvId;
		this.offset = offset;
	}

	/**
	 * The class id is required; the driver id and offset are read only if bytes remain, and
	 * otherwise they stay 0.
	 */
	protected AbstractConfigurationFrame(ByteBuffer buffer) {
		super(buffer);
		this.clsId = buffer.get() & 0xFF;
		if (buffer.hasRemaining()) drvId = buffer.get() & 0xFF;
		if (buffer.hasRemaining()) offset = buffer.get() & 0xFF;
	}

	public void toByteBuffer(ByteBuffer buffer) {
		super.toByteBuffer(buffer);
		buffer.put((byte) clsId);
		buffer.put((byte) drvId);
		buffer.put((byte) offset);
	}

	public int getClsId() {
		return clsId;
	}

	public int getDrvId() {
		return drvId;
	}
	
	public int getOffset() {
		return offset;
	}

	public void toString(StringBuffer b) {
		super.toString(b);
		b.append(" class=").append(clsId);
		b.append(", id=").append(drvId);
		b.append(", offset=").append(offset);
	}

}
