/*
 * Parses the module's update push frame. It reads a 16-bit uptime, an ack byte, a 16-bit stream
 * offset and a flag byte, then one BWTIME-sized clock block for each of the low four flag bits
 * that is set. The remaining bytes are the segment payload. The high four flag bits mark which
 * boards respond, and timestamp records the local time at parse for the reference clock.
 */
package com.caldetor.dgt.serial.caissa.protocol;

import com.caldetor.ambient.ddi.DDI;
import com.caldetor.ambient.ddi.DDIType;
import com.caldetor.ambient.frame.DDIFrame;
import com.caldetor.dgt.ChessClock;
import com.caldetor.dgt.SystemReferenceClock;
import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.FrameException;
import com.caldetor.dgt.frame.FrameType;
import com.caldetor.dgt.frame.type.BWTimeType;
import com.caldetor.dgt.serial.caissa.CaissaReferenceClock;
import com.caldetor.dgt.serial.caissa.TransmitSegment;

import java.nio.ByteBuffer;

@DDI(clsId = 2, drvId = 2, fncId = 2, types = { DDIType.PUSH })
public class Update extends DDIFrame implements Message {

	private short uptime;
	private byte ack;
	private byte[][] clocks;
	private short offset;
	private byte[] data;
	private int flags;
	// Set when the object is constructed, that is, when the frame is parsed.
	private long timestamp = System.currentTimeMillis();

	public Update(ByteBuffer buffer) throws FrameException {
		super(buffer);
		uptime = buffer.getShort();
		ack = buffer.get();
		offset = buffer.getShort();
		flags = buffer.get() & 0xff;
		clocks = new byte[4][];
		if (flags != 0) {
			for (int i = 0; i < clocks.length; i++) {
				// Shift binds before &, so this tests bit i. For example, flags 0x35 carries
				// clocks 0 and 2 and marks boards 0 and 1 as responding.
				if ((1 << i & flags) != 0) {
					byte[] arr = new byte[FrameType.BWTIME.size()];
					buffer.get(arr);
					clocks[i] = arr;
				}
			}
		}
		data = new byte[buffer.remaining()];
		buffer.get(data);
	}

	@Override
	public String getDDIName() {
		return "DGT-UPDATE";
	}

	// Board i's responding bit is flag bit i + 4.
	public boolean isResponding(int i) {
		return ((flags >>> (i + 4)) & 1) == 1;
	}

	@Override
	public void visit(MessageVisitor visitor) {
		visitor.update(this);
	}

	@Override
	public void toByteBuffer(ByteBuffer buffer) {
		super.toByteBuffer(buffer);
		throw new UnsupportedOperationException();
	}

	@Override
	public void toString(StringBuffer b) {
		super.toString(b);
		b.append(" uptime=").append(uptime & 0xFFFF);
		b.append(" ack=").append(ack & 0xFF);
		b.append(" offset=").append(offset & 0xFFFF);
		b.append(" clocks=[");
		boolean first = true;
		for (int i = 0; i < clocks.length; i++) {
			if (clocks[i] != null) {
				if (first) {
					first = false;
				} else {
					b.append(" ");
				}
				b.append(i).append('=');
				if (clocks[i] != null) {
					ChessClock clock = BWTimeType.clock(clocks[i], new SystemReferenceClock());
					b.append(clock);
				} else {
					b.append("-");
				}
			}
		}
		b.append(']');
		b.append(" flags=[");
		first = true;
		for (int i = 0; i < 4; i++) {
			if (first) {
				first = false;
			} else {
				b.append(".");
			}
			if (isResponding(i)) {
				b.append('1');
			} else {
				b.append('0');
			}
		}
		b.append(']');
		if (data.length > 0) {
			b.append(" length=").append(data.length);
			b.append(' ');
			toString(b, data);
		}
	}

	public TransmitSegment getSegment() {
		// Each call makes a new segment that shares this payload array.
		return new TransmitSegment(offset, data);
	}

	public int getOffset() {
		// Widening keeps the sign, so 0xFFF0 reads as -16. DefaultModule adds the length and casts
		// back to short, so with 32 bytes the tail is 16.
		return offset;
	}

	public byte getAck() {
		return ack;
	}

	public EBoardFrame<BWTimeType> getClock(int i, CaissaReferenceClock referenceClock) throws FrameException {
		byte[] buffer = clocks[i];
		if (buffer == null) {
			// An absent clock still yields a frame, built from BWTimeType.buffer(null) instead of
			// received bytes.
			return new EBoardFrame<>(BWTimeType.BWTIME, BWTimeType.buffer(null), referenceClock);
		}
		return new EBoardFrame<>(BWTimeType.BWTIME, ByteBuffer.wrap(buffer), referenceClock);
	}

	public short getUptime() {
		return uptime;
	}

	public int getLength() {
		return data.length;
	}

	public long getTimestamp() {
		return timestamp;
	}

}
