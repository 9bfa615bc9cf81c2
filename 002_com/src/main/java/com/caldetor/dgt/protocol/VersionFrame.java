/*
 * Frame subtype that decodes a two-byte payload into major and minor version numbers and formats
 * them as "major.minor".
 */
package com.caldetor.dgt.protocol;

import java.nio.ByteBuffer;

public class VersionFrame extends Frame {
	
	private static final long serialVersionUID = 3564151045464618768L;
	/**
	 * -1 marks a payload that was not exactly two bytes; version() then returns "unknown".
	 */
	private int maj = -1;
	private int min;
	
	VersionFrame(int address, long framestart, long frameend, ByteBuffer buffer) {
		super(address, framestart, frameend);
		if (buffer.remaining() != 2) return;
		// Each byte is read signed, e.g. payload 0x02 0x05 makes version() return "2.5".
		maj = buffer.get();
		min = buffer.get();
	}

	VersionFrame(long framestart, long frameend, ByteBuffer buffer) {
		super(framestart, frameend);
		if (buffer.remaining() != 2) return;
		maj = buffer.get();
		min = buffer.get();		
	}	
	
	public int getMajorVersion() { return maj; }
	public int getMinorVersion() { return min; }

	@Override protected String frameContent() { return version(); }

	@Override protected String frameDescription() { return "Version"; }

	public String version() {
		if (maj == -1) return "unknown";
		return Integer.toString(maj) + '.' + min;
	}
	
}
