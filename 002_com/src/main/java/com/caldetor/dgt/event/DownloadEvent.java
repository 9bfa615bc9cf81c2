/*
 * A download event with no payload. It is written as the single byte 0x6E, which getDGTEvent
 * decodes back to this class.
 */
package com.caldetor.dgt.event;

import java.nio.ByteBuffer;

public class DownloadEvent extends DGTEvent {

	@Override
	public String toString() {
		return "download";
	}

	@Override
	public DGTEventType getDGTEventType() {
		return DGTEventType.DOWNLOAD;
	}

	@Override
	public final void put(ByteBuffer buffer) {
		buffer.put((byte) 0x6E);
	}

}
