/*
 * Builds or decodes a pushed world frame whose body is a 24-byte buffer: a 16-bit little-endian
 * magic followed by 4-byte entries, each either a board reset or a nack. A sender constructs it
 * with a destination and magic, appends entries while remaining() is true, and then toByteBuffer
 * writes the filled part after the superclass header.
 */
package com.caldetor.livechess.dgt.caissa.frame;

import com.caldetor.dgt.ddi.DDIAddress;
import com.caldetor.dgt.ddi.DDIFrame;
import com.caldetor.dgt.ddi.DDIType;
import com.caldetor.dgt.ddi.annotation.DDI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@DDI( drvId=2, clsId=2, fncId=1, types=DDIType.PUSH)
public class World extends DDIFrame {

	static public final int CAPACITY = 24 ;
	/**
	 * After the 2-byte magic there is room for five 4-byte entries.
	 */
	private ByteBuffer messages = ByteBuffer.allocate(CAPACITY);
	
	public World(ByteBuffer in) {
		super(in);
		// A received body longer than 24 bytes throws BufferOverflowException.
		messages.put(in);
	}
	
	public World(DDIAddress dst, int magic) {
		super(dst) ;
		
		// Little-endian order applies to the magic and to the shorts written by the add methods.
		messages.order(ByteOrder.LITTLE_ENDIAN);

		setDDIPriority(7) ;

		messages.putShort((short) magic );
	}

	
	@Override
	public String getDDIName() {
		return "DGT-WORLD" ;
	}

	/**
	 * True while at least one more 4-byte entry fits. Check it before each add, since an
	 * overflowing put throws BufferOverflowException.
	 */
	public boolean remaining() {
		return messages.remaining() > 3 ;
	}
	public void addReset(int i, int flag, short next_version) {
		// high bit marks a board reset entry
		messages.put((byte) (0x80 | i));
		messages.put((byte) flag);
		messages.putShort(next_version);
	}

	/**
	 * i must stay below 0x80 so that toString reads the entry back as a nack rather than a reset.
	 */
	public void addNack(int i, int flag, short offset) {
		messages.put((byte) i );
		messages.put((byte) flag) ;
		messages.putShort(offset) ;
	}
	
	@Override
	public void toByteBuffer(ByteBuffer buf) {
		super.toByteBuffer(buf);

		// duplicate().flip() exposes only the written bytes without moving messages' own position,
		// so later adds and repeated writes still work.
		buf.put(messages.duplicate().flip());
	}

	@Override
	public void toString(StringBuffer b) {
		super.toString(b);
		if( messages.position() > 0 ) {
			ByteBuffer dup = messages.duplicate().flip() ;
			// duplicate() resets byte order to big-endian, so it is set again here.
			dup.order(ByteOrder.LITTLE_ENDIAN);
			// Entries are 4 bytes, so bit 1 of the length shows whether the 2-byte magic is
			// present: 2+4+4=10 has it set, while 8 does not.
			if( (dup.limit() & 2) == 2 ) {
				b.append(" magic=").append(Integer.toHexString(dup.getShort()&0xFFFF));
			}
			while( dup.hasRemaining() ) {
				int index = 0xFF & dup.get() ;
				int flag = 0xFF & dup.get() ;
				int nr = 0xFFFF & dup.getShort() ;

				if( (index & 0x80) != 0) {
					// board reset
					b.append(" board[").append(index & 0x7F).append("]=");
				} else {
					// nack
					b.append(" nack[").append(index).append(';').append(flag).append("]=") ;
				}
				b.append(nr) ;
			}
		}
	}
}
