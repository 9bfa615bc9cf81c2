/*
 * Frame subtype that keeps one string, read from the payload buffer when the frame is built, and
 * prints it as the frame's content.
 */
package com.caldetor.dgt.protocol;

import java.nio.ByteBuffer;

public class TradeMarkFrame extends Frame {
	
	private static final long serialVersionUID = 7021503833820872751L;

	private String tradeMark;

	/**
	 * Both constructors decode the buffer the same way; they differ only in whether an address is
	 * passed to the superclass.
	 */
	TradeMarkFrame(int address, long framestart, long frameend, ByteBuffer buffer) {
		super(address, framestart, frameend);
		tradeMark = readString(buffer);		
	}

	TradeMarkFrame(long framestart, long frameend, ByteBuffer buffer) {
		super(framestart, frameend);
		tradeMark = readString(buffer);		
	}
	
	public String trademark() { return tradeMark; }

	@Override protected String frameContent() { return tradeMark; }

	@Override protected String frameDescription() { return "TradeMark"; }

}
