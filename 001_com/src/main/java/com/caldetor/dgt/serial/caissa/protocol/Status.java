/*
 * Parses the module's periodic status frame. It reads a fixed run of 8- and 16-bit counters in
 * declared order, then an optional trailing flag byte. The module uses only uptime, ack, tail,
 * battery and the responding flags; the other counters appear only in toString, each masked to its
 * unsigned value. A frame shorter than the fixed part makes ByteBuffer throw
 * BufferUnderflowException.
 */
package com.caldetor.dgt.serial.caissa.protocol;

import com.caldetor.ambient.ddi.DDI;
import com.caldetor.ambient.ddi.DDIType;
import com.caldetor.ambient.frame.DDIFrame;

import java.nio.ByteBuffer;
import java.util.Formatter;

@DDI(clsId = 2, drvId = 2, fncId = 3, types = { DDIType.PUSH })
public class Status extends DDIFrame implements Message {
	private short uptime;
	private byte ack;
	private short offset;
	// The module's transmit tail, which DefaultModule.tail advances to.
	private short xmit_tail;
	private short battery; // u_int16
	private short amb_rx; // u_int16
	private short amb_tx; // u_int16
	private short amb_dropped; // u_int16
	private short amb_sent; // u_int16
	private short amb_removed; // u_int16
	private byte io_msg_hello; // u_int8
	private byte io_msg_world; // u_int8
	private short io_msg_update; // u_int16
	private short io_msg_status; // u_int16
	private short io_reset; // u_int16
	private short io_nack; // u_int16
	private short io_sent; // u_int16
	private short io_fail; // u_int16
	private short io_busy; // u_int16
	private short sendstart; // u_int16
	private byte sendstart_err; // u_int8
	private short changes; // u_int16
	private byte changes_err; // u_int8
	private short clock; // u_int16
	private byte clock_err; // u_int8
	private short dgt_rx_in; // u_int16
	private short dgt_tx_out; // u_int16
	private byte dgt_rx_overrun; // u_int8
	private byte dgt_rx_framing; // u_int8
	private byte dgt_rx_parity; // u_int8
	private byte dgt_rx_csum_err; // u_int8
	private byte dgt_rx_frame_error; // u_int8
	private short overflow; // u_int16
	private short min; // u_int16
	// Zero when the trailing byte is absent. Otherwise the byte with 0x100 set, so a present
	// all-zero byte can be told apart from an absent one.
	private int flag;

	public Status(ByteBuffer buffer) {
		super(buffer);
		uptime = buffer.getShort();
		ack = buffer.get();
		offset = buffer.getShort();
		xmit_tail = buffer.getShort();
		battery = buffer.getShort();
		amb_rx = buffer.getShort();
		amb_tx = buffer.getShort();
		amb_dropped = buffer.getShort();
		amb_sent = buffer.getShort();
		amb_removed = buffer.getShort();
		io_msg_hello = buffer.get();
		io_msg_world = buffer.get();
		io_msg_update = buffer.getShort();
		io_msg_status = buffer.getShort();
		io_reset = buffer.getShort();
		io_nack = buffer.getShort();
		io_sent = buffer.getShort();
		io_fail = buffer.getShort();
		io_busy = buffer.getShort();
		sendstart = buffer.getShort();
		sendstart_err = buffer.get();
		changes = buffer.getShort();
		changes_err = buffer.get();
		clock = buffer.getShort();
		clock_err = buffer.get();
		dgt_rx_in = buffer.getShort();
		dgt_tx_out = buffer.getShort();
		dgt_rx_overrun = buffer.get();
		dgt_rx_framing = buffer.get();
		dgt_rx_parity = buffer.get();
		dgt_rx_csum_err = buffer.get();
		dgt_rx_frame_error = buffer.get();
		overflow = buffer.getShort();
		min = buffer.getShort();
		if (buffer.hasRemaining()) {
			// For example, byte 0x15 gives flag 0x115.
			flag = (0xFF & buffer.get()) | 0x100;
		}
	}

	@Override
	public void visit(MessageVisitor visitor) {
		visitor.status(this);
	}

	@Override
	public String getDDIName() {
		return "DGT-STATUS";
	}

	// Divides the raw value by 1000; toString prints the result in volts with three decimals.
	public float getBattery() {
		return battery / 1000F;
	}

	// Each board has two bits, and only the value 1 counts as responding. With flag 0x115, boards
	// 0 to 2 respond and board 3 does not; with no flag byte, none do.
	public boolean isResponding(int i) {
		return ((flag >>> (i * 2)) & 3) == 1;
	}

	@Override
	public void toString(StringBuffer b) {
		super.toString(b);
		Formatter f = new Formatter(b);
		f.format(" uptime=%d", uptime & 0xFFFF);
		f.format(" ack=%d offset=%d tail=%d battery=%.3fV", ack & 0xFF, offset & 0xFFFF, xmit_tail & 0xFFFF,
				getBattery());
		// The flag group is printed only when the trailing byte was present.
		if ( flag != 0) {
			b.append(" flag=[");
			for (int i = 0; i < 4; i++) {
				if ( i!=0 ) {
					b.append(".");
				}
				b.append((flag >>> (i * 2)) & 3);
			}
			b.append(']');
		}
		f.format(" ambrx=%d ambtx=%d ambdropped=%d ambsent=%d ambremoved=%d", amb_rx & 0xFFFF, amb_tx & 0xFFFF, amb_dropped & 0xFFFF, amb_sent & 0xFFFF, amb_removed & 0xFFFF);
		f.format(" message(H=%d W=%d U=%d S=%d)", io_msg_hello & 0xFF, io_msg_world & 0xFF, io_msg_update & 0xFFFF, io_msg_status &0xFFFF);
		f.format(" reset=%d nack=%d sent=%d fail=%d busy=%d", io_reset & 0xFFFF, io_nack & 0xFFFF, io_sent & 0xFFFF, io_fail & 0xFFFF, io_busy & 0xFFFF);
		f.format(" sendstart=%d/%d changes=%d/%d clock=%d/%d", sendstart & 0xFFFF, sendstart_err & 0xFF, changes & 0xFFFF, changes_err & 0xFF, clock & 0xFFFF, clock_err & 0xFF);
		f.format(" rx=%d(O%d F%d P%d C%d E%d) tx=%d", dgt_rx_in & 0xFFFF, dgt_rx_overrun & 0xFF, dgt_rx_framing & 0xFF, dgt_rx_parity & 0xFF, dgt_rx_csum_err & 0xFF, dgt_rx_frame_error & 0xFF, dgt_tx_out & 0xFFFF);  
		f.format(" overflow=%d min=%d",overflow & 0xFFFF, min & 0xFFFF);
	}

	// Returns ack unsigned, unlike getAck, which keeps the signed byte that DefaultModule compares
	// with wrapping arithmetic.
	public int getInitVersion() {
		return ack & 0xFF;
	}

	public short getUptime() {
		return uptime;
	}

	public short getOffset() {
		return offset;
	}

	public short getTail() {
		return xmit_tail;
	}

	public byte getAck() {
		return ack;
	}

}
