/*
 * Models one frame of a binary bus protocol. A frame has a fixed header of type, priority, source
 * and destination addresses, and request, class, driver and function ids, plus up to 15 extra
 * header bytes. Subclasses either parse a frame from a buffer with the first constructor or build
 * one from their DDI annotation. toByteBuffer writes the same fields back in the order the parsing
 * constructor reads them. The toString helpers render frames and raw bytes as text.
 */
package com.caldetor.dgt.ddi;

import com.caldetor.dgt.ddi.annotation.DDI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Formatter;

public abstract class DDIFrame {

	private int prio;

	private DDIType type;

	private DDIAddress src;

	private DDIAddress dst;

	private int reqId;

	private int clsId;

	private int drvId;

	private int fncId;

	private byte[] header;
	
	/**
	 * Sets the caller's buffer to little-endian, and that order stays in effect for the DDIAddress
	 * reads and any subclass reads that follow.
	 */
	public DDIFrame(ByteBuffer buffer) {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		
		// Byte 0 holds the type in bits 0-3 and the priority in bits 4-6.
		int x = buffer.get();
		this.type = DDIType.valueOf(x & 0xF);
		this.prio = (x >>> 4) & 7;
		
		// In byte 1, bits 7 and 6 flag short source and destination addresses, and bits 3-5 and
		// 0-2 hold their levels. The two address bodies follow directly.
		x = buffer.get();
		this.src = new DDIAddress(buffer, (x >> 3) & 7, (x & 0x80) != 0);
		this.dst = new DDIAddress(buffer, (x) & 7, (x & 0x40) != 0);

		this.reqId = (buffer.get() & 0xFF);
		this.clsId = (buffer.get() & 0xFF);
		this.drvId = (buffer.get() & 0xFF);
		this.fncId = (buffer.get() & 0xFF);
		
		// Low nibble holds the extra header length, high nibble the function id
		int l = this.fncId & 0xF;
		// With no extra bytes the header stays null rather than empty; toByteBuffer treats null as
		// length zero.
		if(l != 0) {
			this.header = new byte[l];
			buffer.get(this.header);
		}
		
		// The shift comes after the length nibble is used. For 0x32 the frame reads 2 header bytes
		// and ends with function id 3.
		this.fncId = this.fncId >>> 4;
	}

	public DDIFrame(DDIAddress dst, byte... header) {
		this(DDIAddress.MASTER_GATEWAY, dst, header);
	}
	
	/**
	 * Takes the class, driver and function ids from the subclass's DDI annotation and uses its
	 * first listed type. Priority and request id start at 0.
	 */
	public DDIFrame(DDIAddress src, DDIAddress dst, byte... header) {
		DDI ddi = this.getClass().getAnnotation(DDI.class);
		if(ddi == null) {
			throw new RuntimeException(String.format("Class %s missing DDI annotation", this.getClass().getName()));
		}

		DDIType[] types = ddi.types();
		if(types.length == 0) {
			throw new RuntimeException(String.format("Class %s has no DDI types", this.getClass().getName()));
		}
		
		this.init(types[0], src, dst, ddi.clsId(), ddi.drvId(), ddi.fncId(), header);		
	}
	
	public DDIFrame(DDIType type, DDIAddress src, DDIAddress dst, byte... header) {
		DDI ddi = this.getClass().getAnnotation(DDI.class);
		if(ddi == null) {
			throw new RuntimeException(String.format("Class %s missing DDI annotation", this.getClass().getName()));
		}
		
		this.init(type, src, dst, ddi.clsId(), ddi.drvId(), ddi.fncId(), header);
	}

	public DDIFrame(DDIType type, DDIAddress src, DDIAddress dst, int cls, int drvid, int fnc, byte[] header) {
		this.init(type, src, dst, cls, drvid, fnc, header);
	}

	/**
	 * Rejects more than 15 header bytes because the length shares a 4-bit nibble with the function
	 * id, which is likewise cut to 4 bits.
	 */
	private void init(DDIType type, DDIAddress src, DDIAddress dst, int cls, int drvid, int fnc, byte[] header) {
		if(header == null) {
			this.header = new byte[0];
		}
		else if(header.length > 15) {
			throw new IllegalArgumentException(
					String.format("argument 'header' must have a length less than 16 bytes. Current is %d", header.length));
		}
		else {
			this.header = header;				
		}
		
		this.type = type;
		this.src = src;
		this.dst = dst;
		this.clsId = cls & 0xFF;
		this.drvId = drvid & 0xFF;
		this.fncId = fnc & 0xF;		
	}

	/**
	 * Reads input to its end, advancing its position, and prints hex pairs with a dot after every
	 * two bytes: 01 02 03 04 05 gives [0102.0304.05].
	 */
	public static void toString(StringBuffer b, ByteBuffer input) {
		int i = 0;
		b.append("[");
		Formatter f = new Formatter(b);

		while(input.hasRemaining()) {
			// i counts bytes in the current group; resetting it to 1 counts the byte printed just
			// below.
			if(i++ == 2) {
				b.append('.');
				i = 1;
			}
			
			f.format("%02X", input.get() & 0xFF);
		}
		
		b.append(']');
	}

	public static void toString(StringBuffer b, byte[] payload) {
		toString(b, ByteBuffer.wrap(payload));
	}

	public void toByteBuffer(ByteBuffer buffer) {
		DDIAddress src = this.getDDISourceAddress();
		DDIAddress dst = this.getDDIDestinationAddress();

		// The type goes out as its ordinal in bits 0-3, which DDIType.valueOf turns back into the
		// constant when parsing.
		buffer.put((byte) (
				(this.getDDIPriority() << 4) | 
				this.getDDIType().ordinal()
				));
		
		buffer.put((byte) (
			((src.isShort() ? 0x80 : 0) | (dst.isShort() ? 0x40 : 0)) |
			((src.getLevel() << 3) | dst.getLevel())
			));
		
		src.put(buffer);
		dst.put(buffer);
		
		// The request id is cut to its low byte here, since its setter does not mask it.
		buffer.put((byte)this.getDDIRequestId());
		buffer.put((byte)this.getDDIClass());
		buffer.put((byte)this.getDDIDriverId());
			
		byte[] header = this.getDDIExtraHeader();
		if(header == null) {
			header = new byte[0];
		}
		// Function id and extra header length share one byte, so both must stay below 16.
		buffer.put((byte) ((this.getDDIFunctionId() << 4) | header.length));
		buffer.put(header);
	}
	
	public int getDDIPriority() {
		return this.prio;
	}

	public void setDDIPriority(int prio) {
		this.prio = prio & 7;
	}
	
	public DDIType getDDIType() {
		return this.type;
	}

	public DDIAddress getDDISourceAddress() {
		return this.src;
	}

	public DDIAddress getDDIDestinationAddress() {
		return this.dst;
	}

	public int getDDIFunctionId() {
		return this.fncId;
	}

	public byte[] getDDIExtraHeader() {
		if(this.header == null) {
			return null;
		}
		
		return this.header;
	}
	
	public int getDDIRequestId() {
		return this.reqId;
	}

	public void setDDIRequestId(int reqid) {
		this.reqId = reqid;
	}

	public int getDDIClass() {
		return this.clsId;
	}
	
	public int getDDIDriverId() {
		return this.drvId;
	}

	/**
	 * For example, type REQUEST with class 3, driver 10 and function 1 gives REQUEST 03:0A:1.
	 */
	public String getDDIName() {
		return String.format("%s %02X:%02X:%X", this.getDDIType(), this.getDDIClass(), this.getDDIDriverId(), this.getDDIFunctionId());
	}

	@Override
	public final String toString() {
		StringBuffer b = new StringBuffer();
		this.toString(b);
		return b.toString();
	}

	/**
	 * Prints source > destination, the name padded to 18 characters, then priority and request id
	 * in hex.
	 */
	public void toString(StringBuffer b) {
		Formatter f = new Formatter(b);
		
		f.format("%s > %s %18s/%X #%02X", 
				this.getDDISourceAddress(), this.getDDIDestinationAddress(), this.getDDIName(),
				this.getDDIPriority(), this.getDDIRequestId()
		);
	}
}
