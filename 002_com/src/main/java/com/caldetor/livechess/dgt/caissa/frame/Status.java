/*
 * Decodes a pushed status frame: a fixed sequence of diagnostic counters read as shorts and bytes
 * after the superclass constructor, plus one optional trailing byte. process passes the frame to
 * the reader's status callback. toString renders each counter as unsigned through a Formatter that
 * writes into the caller's StringBuffer. The constructor's read order is the wire layout, so
 * inserting or reordering a read shifts every later field.
 */
package com.caldetor.livechess.dgt.caissa.frame;

import com.caldetor.dgt.ddi.DDIFrame;
import com.caldetor.dgt.ddi.DDIType;
import com.caldetor.dgt.ddi.annotation.DDI;
import com.caldetor.livechess.dgt.caissa.DGTDDIProtocolReader;

import java.nio.ByteBuffer;
import java.util.Formatter;

@DDI( drvId=2, clsId=2, fncId=3, types=DDIType.PUSH)
public class Status extends DDIFrame implements Caissa {
	/**
	 * Fields keep the raw signed values; toString masks them with 0xFF or 0xFFFF to print them
	 * unsigned.
	 */
	private short uptime ;
	private byte ack ;
	private short offset ;
	private short xmit_tail ;

	private short battery ;

	private short amb_rx, amb_tx, amb_dropped;
	private short amb_sent, amb_removed ;
	private byte io_msg_hello, io_msg_world ;
	private short io_msg_update, io_msg_status ;

	private short io_reset, io_nack, io_sent, io_fail, io_busy ;

	private short sendstart ;
	private byte sendstart_err ;

	private short changes ;
	private byte changes_err ;

	private short clock ;
	private byte clock_err ;

	private short dgt_rx_in, dgt_tx_out ;
	private byte dgt_rx_overrun, dgt_rx_framing, dgt_rx_parity, dgt_rx_csum_err, dgt_rx_frame_error ;

	private short overflow ;
	private short min ;
	private int flag ;



	public Status(ByteBuffer in) {
		super(in);

		// Reads use the buffer's current byte order and throw BufferUnderflowException if the
		// frame is shorter than this fixed layout.
		uptime = in.getShort() ;
		ack = in.get() ;
		
		offset = in.getShort() ;
		xmit_tail = in.getShort() ;
		battery = in.getShort() ;

		amb_rx = in.getShort() ;
		amb_tx = in.getShort() ;
		amb_dropped = in.getShort() ;
		amb_sent = in.getShort() ;
		amb_removed = in.getShort() ;

		io_msg_hello = in.get() ;
		io_msg_world = in.get() ;
		io_msg_update = in.getShort() ;
		io_msg_status = in.getShort() ;

		io_reset = in.getShort() ;
		io_nack = in.getShort() ;
		io_sent = in.getShort() ;
		io_fail = in.getShort() ;
		io_busy = in.getShort() ;

		sendstart = in.getShort() ;
		sendstart_err = in.get() ;
		changes = in.getShort() ;
		changes_err = in.get() ;
		clock = in.getShort() ;
		clock_err = in.get() ;

		dgt_rx_in = in.getShort() ;
		dgt_tx_out = in.getShort() ;
		dgt_rx_overrun = in.get() ;
		dgt_rx_framing = in.get() ;
		dgt_rx_parity = in.get() ;
		dgt_rx_csum_err = in.get() ;
		dgt_rx_frame_error = in.get() ;

		overflow = in.getShort() ;
		min = in.getShort();
		// The trailing byte is optional. Bit 0x100 records that it was present, so even a zero
		// byte leaves flag nonzero; for example, 0x05 gives 0x105.
		if( in.hasRemaining() ) {
			flag |= 0x100 ;
			flag |= (in.get() & 0xFF) ;
		}
	}

	@Override
	public void process(DGTDDIProtocolReader client) {
		client.status(this)  ;
	}

	@Override
	public String getDDIName() {
		return "DGT-STATUS" ;
	}

	/**
	 * Battery is in thousandths; for example, 3700 becomes 3.7.
	 */
	public float getBattery() {
		return battery / 1000.0f ;
	}

	@Override
	public void toString(StringBuffer b) {
		super.toString(b);
		// The Formatter appends straight into b, so its output stays in order with the direct
		// b.append calls below.
		Formatter f = new Formatter(b) ;

		f.format(" uptime=%d", uptime & 0xFFFF) ;

		f.format(" ack=%d offset=%d tail=%d battery=%.3fV", ack & 0xFF, offset & 0xFFFF, xmit_tail & 0xFFFF, getBattery()) ;

		if( flag != 0 ) {
			b.append(" flag=[") ;
			for( int i=0; i<4; ++i ) {
				if( i != 0 )
					b.append(".") ;
				b.append(flag >>> (i*2) & 3) ;
			}
			b.append(']') ;
		}

		f.format(" ambrx=%d ambtx=%d ambdropped=%d ambsent=%d ambremoved=%d",
				amb_rx & 0xFFFF, amb_tx & 0xFFFF, amb_dropped & 0xFFFF, amb_sent & 0xFFFF, amb_removed & 0xFFFF) ;

		f.format(" message(H=%d W=%d U=%d S=%d)",
				io_msg_hello & 0xFF, io_msg_world & 0xFF, io_msg_update & 0xFFFF, io_msg_status & 0xFFFF);

		f.format(" reset=%d nack=%d sent=%d fail=%d busy=%d", io_reset & 0xFFFF, io_nack & 0xFFFF, io_sent & 0xFFFF, io_fail & 0xFFFF, io_busy & 0xFFFF);

		f.format(" sendstart=%d/%d changes=%d/%d clock=%d/%d",
				sendstart & 0xFFFF, sendstart_err & 0xFF,

				changes & 0xFFFF, changes_err & 0xFF,

				clock & 0xFFFF, clock_err & 0xFF) ;

		f.format(" rx=%d(O%d F%d P%d C%d E%d) tx=%d",
				dgt_rx_in & 0xFFFF,
				dgt_rx_overrun & 0xFF,
				dgt_rx_framing & 0xFF,
				dgt_rx_parity & 0xFF,
				dgt_rx_csum_err & 0xFF,
				dgt_rx_frame_error & 0xFF,
				dgt_tx_out & 0xFFFF) ;

		f.format(" overflow=%d min=%d", overflow & 0xFFFF, min & 0xFFFF) ;
	}

	/**
	 * Returns the ack byte as unsigned 0..255, the same bits as getAck without the sign.
	 */
	public int getInitVersion() {
		return ack  & 0xFF ;
	}

	/**
	 * This and the getters below return the raw signed values; callers needing the unsigned range
	 * must mask them.
	 */
	public short getUptime() {
		return uptime ;
	}

	public short getOffset() {
		return offset ;
	}

	public short getTail() {
		return xmit_tail ;
	}

	public byte getAck() {
		return ack ;
	}

}
