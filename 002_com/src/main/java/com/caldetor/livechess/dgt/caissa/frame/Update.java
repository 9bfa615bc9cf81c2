/*
 * Decodes a pushed update frame in this order: header counters, a flag byte selecting which of
 * four clock slots carry clock data, the parsed clocks, and then the remaining bytes as a payload.
 * process passes the frame to the reader's update callback. getSegment pairs the payload with its
 * offset as a TransmitSegment. Serializing this frame throws, so it is only ever received.
 */
package com.caldetor.livechess.dgt.caissa.frame;

import com.caldetor.dgt.ddi.DDIFrame;
import com.caldetor.dgt.ddi.DDIType;
import com.caldetor.dgt.ddi.annotation.DDI;
import com.caldetor.livechess.dgt.caissa.DGTDDIProtocolReader;
import com.caldetor.livechess.dgt.caissa.TransmitSegment;
import com.caldetor.livechess.dgt.caissa.WirelessDGTClock;

import java.nio.ByteBuffer;

@DDI( drvId=2, clsId=2, fncId=2, types=DDIType.PUSH)
public class Update extends DDIFrame implements Caissa {

	private short uptime ;
	private byte ack ;
	private int clockFlags ;
	private WirelessDGTClock[] clocks ;
	private short offset ;
	private byte[] data ;

	public Update(ByteBuffer in) {
		super(in);

		uptime = in.getShort() ;
		ack = in.get() ;
		offset = in.getShort() ;
		// The low four bits select clocks. For example, flags 0x05 parse slots 0 and 2, in slot
		// order, and leave slots 1 and 3 null.
		clockFlags |= (in.get() & 0xFF) ;

		clocks = new WirelessDGTClock[4] ;
		if( clockFlags != 0 ) {
			for( int i=0; i<clocks.length; ++i ) {
				if( (1<<i & clockFlags) != 0 ) {
					// Clocks are read one after another, before the payload. Each parse gets the
					// receipt wall-clock time and this frame's uptime.
					clocks[i] = WirelessDGTClock.parse(in, System.currentTimeMillis(), uptime);
				}
			}
		}
		data = new byte[in.remaining()] ;
		in.get(data) ;
	}

	@Override
	public String getDDIName() {
		return "DGT-UPDATE" ;
	}

	@Override
	public void process(DGTDDIProtocolReader client) {
		client.update(this)  ;
	}

	@Override
	public void toByteBuffer(ByteBuffer buf) {
		super.toByteBuffer(buf);
		// The superclass header is written before the exception, so buf may be left partly filled.
		throw new UnsupportedOperationException() ;
	}
	
	@Override
	public void toString(StringBuffer b) {
		super.toString(b);
		b.append(" uptime=").append(uptime & 0xFFFF) ;
		b.append(" ack=").append(ack  & 0xFF) ;
		b.append(" offset=").append(offset & 0xFFFF) ;
		if( clockFlags != 0 ) {
			b.append(" clocks=[") ;
			boolean first = true ;
			for( int i=0; i<clocks.length; ++i ) {
				// A flagged slot whose clock is null prints as '-'.
				if( hasClockUpdate(i) ) {
					if( first )
						first = false ;
					else
						b.append(" ") ;
					b.append(i).append('=') ;
					if( clocks[i] != null )
						b.append(clocks[i].toString()) ;
					else
						b.append("-") ;
				}
			}
			b.append(']') ;
		}
		if( data.length > 0 ) {
			b.append(" length=").append(data.length) ;
			b.append(' ') ;
			toString(b, data);
		}
	}

	public TransmitSegment getSegment() {
		return new TransmitSegment(offset, data);
	}

	/**
	 * The short is sign-extended to int, so a raw 0xFFFE gives -2.
	 */
	public int getOffset() {
		return offset ;
	}

	public byte getAck() {
		return this.ack ;
	}

	public boolean hasClockUpdate(int i) {
		return (clockFlags & (1 << i)) != 0 ;
	}

	/**
	 * i must be 0..3; slots whose flag bit is clear return null.
	 */
	public WirelessDGTClock getClock(int i) {
		return clocks[i] ;
	}

	public short getUptime() {
		return this.uptime ;
	}

	public int getLength() {
		return data.length ;
	}

}
