/*
 * Identifies a kind of frame by its type and its class, driver and function ids. A key read from
 * raw bytes and a key built from an annotation compare equal under equals and hashCode when all
 * four fields match.
 */
package com.caldetor.ambient.frame;

import com.caldetor.ambient.ddi.DDIType;

import java.nio.ByteBuffer;

public class FrameKey {

	private DDIType type;
	private int clsId;
	private int drvId;
	private int fncId;

	/**
	 * Reads absolute offsets 0, 15, 16 and 17 without moving the buffer position, so the same
	 * buffer can still be parsed afterwards.
	 */
	public FrameKey(ByteBuffer buffer) {
		this.type = DDIType.valueOf(buffer.get(0) & 0x0F);
		this.clsId = buffer.get(15) & 0xFF;
		this.drvId = buffer.get(16) & 0xFF;
		this.fncId = (buffer.get(17) & 0xF0) >> 4;
	}

	public FrameKey(int clsId, int drvId, int fncId, DDIType type) {
		this.clsId = clsId;
		this.drvId = drvId;
		this.fncId = fncId;
		this.type = type;
	}

	@Override
	public int hashCode() {
		// Equal keys always give equal hashes, because equals compares every field used here.
		return (clsId << 16) | (drvId << 8) | (fncId) | type.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FrameKey) {
			FrameKey that = (FrameKey) obj;
			if (that.type != this.type) return false;
			if (that.clsId != this.clsId) return false;
			if (that.drvId != this.drvId) return false;
			if (that.fncId != this.fncId) return false;
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return new StringBuilder("FrameKey [type=").append(type).append(" clsId=").append(clsId).append(", drvId=")
				.append(drvId).append(", fncId=").append(fncId).append("]").toString();
	}

}
