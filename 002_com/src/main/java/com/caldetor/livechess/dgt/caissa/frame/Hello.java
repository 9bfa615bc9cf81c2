/*
 * Decodes a pushed hello frame from a ByteBuffer. After the superclass constructor, fields are
 * read in a fixed order: uptime, a 16-byte id, protocol, size, battery, up to four nonzero board
 * addresses, and then an ASCII version taken from all bytes left. process passes the frame to the
 * reader's hello callback, and toString appends the decoded fields.
 */
package com.caldetor.livechess.dgt.caissa.frame;

import com.caldetor.dgt.ddi.DDIFrame;
import com.caldetor.dgt.ddi.DDIType;
import com.caldetor.dgt.ddi.annotation.DDI;
import com.caldetor.livechess.dgt.caissa.DGTDDIProtocolReader;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

@DDI( drvId=2, clsId=2, fncId=0, types=DDIType.PUSH)
public class Hello extends DDIFrame implements Caissa {

	private int uptime ;
	private UUID uuid ;
	private int protocol ;
	private int size ;
	private int battery ;
	private int[] boards ;
	private String version = "1.4.1";

	public Hello(ByteBuffer in) {
		super(in);
		uptime = in.getShort() & 0xFFFF ;

		byte uuid[] = new byte[16] ;
		in.get(uuid) ;
		// nameUUIDFromBytes hashes the 16 bytes into a type-3 UUID, so the stored UUID is not the
		// raw bytes read.
		this.uuid = UUID.nameUUIDFromBytes(uuid) ;

		protocol = in.get() & 0xFF ;

		size = in.getShort() & 0xFFFF ;
		battery = (in.getShort() & 0xFFFF) ;

		// Each board slot is two bytes, and at most four are read. For example, 11 remaining bytes
		// give 5 slots, capped to 4, which leaves 3 bytes for the version.
		int length = in.remaining() / 2 ;
		if( length > 4 )
			length = 4 ;
		boards = new int[length] ;

		// l counts the kept entries. A zero address is overwritten by the next read, so nonzero
		// addresses are packed to the front: 5,0,7 becomes 5,7.
		int l = 0 ;
		for( int i=0; i<length; ++i ) {
			boards[l] = in.getShort() & 0xFFFF ;
			if( boards[l] != 0 ) 
				++l ;
		}
		if( l != length )
			boards = Arrays.copyOfRange(boards, 0, l) ;

		// The constructor always overwrites the default version, even when no bytes are left.
		byte arr[] = new byte[in.remaining()] ;
		in.get(arr) ;

		try {
			version = new String(arr, "US-ASCII") ;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e) ;
		}
	}

	@Override
	public void process(DGTDDIProtocolReader client) {
		client.hello(this)  ;
	}

	@Override
	public String getDDIName() {
		return "DGT-HELLO" ;
	}

	@Override
	public void toString(StringBuffer b) {
		super.toString(b);
		b.append(" uptime=").append(this.uptime) ;
		b.append(" uuid=").append(this.uuid) ;
		b.append(" protocol=").append(this.protocol) ;
		b.append(" size=").append(this.size) ;
		b.append(" battery=").append(String.format("%.3fV", Float.valueOf(getBattery()))) ;
		b.append(" boards=[") ;
		for( int i=0; i<boards.length; ++i ) {
			if( i > 0 )
				b.append(", ") ;
			b.append(boards[i]) ;
		}
		b.append(']') ;
		if( version != null && version.length() > 0 ) {
			b.append(" version='").append(version).append("'") ;
		}
	}

	/**
	 * The unsigned 16-bit uptime is narrowed back to short, so values above 32767 come out
	 * negative.
	 */
	public short getUptime() {
		return (short) this.uptime ;
	}

	public UUID getUUID() {
		return uuid ;
	}

	public int[] getBoardAddresses() {
		return boards ;
	}

	/**
	 * Battery is stored in thousandths; for example, 3700 gives 3.7, which toString shows in
	 * volts.
	 */
	public float getBattery() {
		return battery / 1000.0f ;
	}
}
