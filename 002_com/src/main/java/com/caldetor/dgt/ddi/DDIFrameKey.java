/*
 * Identifies a frame kind by its type, class, driver and function id, so raw buffers can be
 * matched against known frames as hash keys.
 */
package com.caldetor.dgt.ddi;

import java.nio.ByteBuffer;

public class DDIFrameKey {

	private int clsId, drvId, fncId;

	private DDIType type;

	/**
	 * Reads by absolute index and leaves the buffer's position untouched, so the frame must start
	 * at index 0 with its addresses ending before index 15.
	 */
	public DDIFrameKey(ByteBuffer buffer) {
		this.type = DDIType.valueOf(buffer.get(0) & 0xF);
		this.clsId = buffer.get(15) & 0xFF;
		this.drvId = buffer.get(16) & 0xFF;
		this.fncId = (buffer.get(17) & 0xF0) >> 4;
	}

	public DDIFrameKey(int clsId, int drvId, int fncId, DDIType type) {
		this.clsId	= clsId;
		this.drvId	= drvId;
		this.fncId	= fncId;
		this.type	= type;
	}

	@Override
	public int hashCode() {
		// Equal keys share the same enum constant, so they always hash alike.
		return clsId << 16 | drvId << 8 | fncId | type.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof DDIFrameKey) {
			DDIFrameKey that = (DDIFrameKey)obj;
			return 
					that.type == this.type &&
					that.clsId == this.clsId &&
					that.drvId == this.drvId &&
					that.fncId == this.fncId;
		}
		
		return false;
	}
	
	@Override
	public String toString() {
		return "FrameKey [type=" + type
				+ " clsId=" + clsId + ", drvId=" + drvId + ", fncId=" + fncId + "]";
	}
}
