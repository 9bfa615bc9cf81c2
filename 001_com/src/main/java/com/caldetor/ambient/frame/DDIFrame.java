/*
 * Holds the common DDI frame header and converts it between bytes and fields. The ByteBuffer
 * constructor parses the layout described below and leaves the buffer at the payload, so subclass
 * constructors go on reading from there. toByteBuffer writes the same fields back, and subclasses
 * append their payload after calling it. The other constructors take the ids from the subclass's
 * DDI annotation or as arguments, and all of them end in init.
 */
package com.caldetor.ambient.frame;

import com.caldetor.ambient.ddi.DDI;
import com.caldetor.ambient.ddi.DDIAddress;
import com.caldetor.ambient.ddi.DDIType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Formatter;

/**
 * 
 *    byte 0: message type (4c) and priority(4c)
 *    byte 1: bit 7: src addr size bit (0:long/1:short)
 *            bit 6: dst addr size bit (0:long/1:short)
 *            bit 5-3: src addr nbits/3
 *            bit 2-0: dst addr nbits/3
 *   bytes 2-?: src address
 *   bytes 2-?: dst address
 *         ?+0: request ID
 *         ?+1: class ID (1 byte)
 *         ?+2: driver ID (1 byte)
 *         ?+3: bit 7-4: function ID (4 bits)
 *	 		      bit 3-0: extra header length
 *         ?+4: extra header
 *	       ...: payload
 *
 */
public abstract class DDIFrame {
	
	private DDIType type;
	private DDIAddress src;
	private DDIAddress dst;
	private int reqId;
	private int clsId;
	private int drvId;
	private int fncId;
	private int prio;
	/**
	 * Null after parsing a frame whose header-length nibble is 0; otherwise it holds at most 15
	 * bytes.
	 */
	private byte[] header;

	public DDIFrame(ByteBuffer buffer) {
		
		// Sets little-endian order on the caller's buffer, which also governs multi-byte reads
		// that subclasses make later.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		int b = buffer.get();
		// Example: a first byte of 0x23 gives type DDIType.valueOf(3) and priority 2; the mask
		// drops bit 7.
		this.type = DDIType.valueOf(b & 0x0F);
		this.prio = (b >>> 4 ) & 0x07; 
		b = buffer.get();
		// Each address reads its own bytes from the buffer, so src must be read before dst.
		this.src = new DDIAddress(buffer, (b >> 3) & 0x07, (b & 0x80) != 0);
		this.dst = new DDIAddress(buffer, (b     ) & 0x07, (b & 0x40) != 0);
		this.reqId = buffer.get() & 0xFF;
		this.clsId = buffer.get() & 0xFF;
		this.drvId = buffer.get() & 0xFF;
		this.fncId = buffer.get() & 0xFF;
		// The low nibble is the extra-header length and the high nibble is the function id, so the
		// header is read before the id is shifted down.
		int l = fncId & 0x0F;
		if (l != 0) {
			header = new byte[l];
			buffer.get(header);
		}
		fncId = (fncId >>> 4);
		
	}

	public DDIFrame(DDIAddress dst, byte ... header) {
		this(DDIAddress.MASTER_GATEWAY, dst, header);
	}	
	
	public DDIFrame(DDIAddress src, DDIAddress dst, byte ... header) {
		// Uses the first type listed in the annotation, and throws if the annotation is absent or
		// lists no types.
		DDI ddi = getClass().getAnnotation(DDI.class);
		if (ddi == null) throw new RuntimeException(String.format("Class %s missing DDI annotation", getClass().getName()));
		DDIType [] types = ddi.types();
		if (types.length == 0) throw new RuntimeException(String.format("Class %s has no DDI types", getClass().getName()));
		init(types[0], src, dst, ddi.clsId(), ddi.drvId(), ddi.fncId(), header);
	}
	
	public DDIFrame(DDIType type, DDIAddress src, DDIAddress dst, byte ... header) {
		DDI ddi = getClass().getAnnotation(DDI.class);
		if (ddi == null) throw new RuntimeException(String.format("Class %s missing DDI annotation", getClass().getName()));
		init (type, src, dst, ddi.clsId(), ddi.drvId(), ddi.fncId(), header);
	}
	
	public DDIFrame(DDIType type, DDIAddress src, DDIAddress dst, int cls, int drvid, int fnc, byte[] header) {
		init (type, src, dst, cls, drvid, fnc, header);
	}

	/**
	 * Masks the ids to their wire widths: 8 bits for class and driver, 4 bits for function. A
	 * header longer than 15 bytes is rejected because its length must fit in 4 bits. Request id
	 * and priority stay 0 until they are set.
	 */
	private void init(DDIType type, DDIAddress src, DDIAddress dst, int cls, int drvid, int fnc, byte[] header) {
		if (header == null) {
			this.header = new byte[0];
		} else if (header.length > 15) {
			throw new IllegalArgumentException(String.format("argument 'header' must have a length less than 16 bytes. Current is %d", header.length));
		} else {
			this.header = header;
		}
		this.type = type;
		this.src = src;
		this.dst = dst;
		this.clsId = cls & 0xFF;
		this.drvId = drvid & 0xFF;
		this.fncId = fnc & 0x0F;
	}

	/**
	 * Appends the remaining bytes as hex inside brackets and consumes the buffer; a dot is written
	 * before the second, fourth and each later even-numbered byte.
	 */
	public static void toString(StringBuffer b, ByteBuffer input) {
		int i = 0;
		b.append("[");
		Formatter f = new Formatter(b);
		while (input.hasRemaining()) {
			if (++i == 2) {
				b.append('.');
				i = 0;
			}
			f.format("%02X", input.get() & 0xFF);
		}
		b.append(']');
	}

	public static void toString(StringBuffer b, byte[] payload) {
		toString(b, ByteBuffer.wrap(payload));
	}

	public void toByteBuffer(ByteBuffer buffer) {
		
		DDIAddress src = getDDISourceAddress();
		DDIAddress dst = getDDIDestinationAddress();
		
		// Priority goes into the high nibble and the type's ordinal into the low one, mirroring
		// the parsing constructor.
		buffer.put((byte) ((getDDIPriority() << 4) | getDDIType().ordinal()));
		buffer.put((byte) (((src.isShort() ? (1 << 7) : 0) | (dst.isShort() ? (1 << 6) : 0) | (src.getLevel() << 3) | (dst.getLevel() ))));
		src.put(buffer);
		dst.put(buffer);
		buffer.put((byte) getDDIRequestId());
		buffer.put((byte) getDDIClass());
		buffer.put((byte) getDDIDriverId());
		byte[] header = getDDIExtraHeader();
		// parsed frames without an extra header keep it null
		if (header == null) header = new byte[0];
		buffer.put((byte) ((getDDIFunctionId() << 4) | header.length));
		buffer.put(header);
		
	}

	public int getDDIPriority() {
		return prio;
	}

	public void setDDIPriority(int prio) {
		// Keeps only 3 bits, the same mask that parsing applies.
		this.prio = prio & 0x07 ;
	}

	public DDIType getDDIType() {
		return type;
	}

	public DDIAddress getDDISourceAddress() {
		return src;
	}

	public DDIAddress getDDIDestinationAddress() {
		return dst;
	}

	public int getDDIFunctionId() {
		return fncId;
	}
	
	public byte[] getDDIExtraHeader() {
		if (header == null)  return null;
		return header;
	}
	
	public int getDDIRequestId() {
		return reqId;
	}
	
	public void setDDIRequestId(int reqid) {
		// Stored unmasked; toByteBuffer writes only the low 8 bits, so 0x1FF goes out as 0xFF.
		this.reqId = reqid;
	}

	public int getDDIClass() {
		return clsId;
	}

	public int getDDIDriverId() {
		return drvId;
	}
	
	public String getDDIName() {
		return String.format("%s %02X:%02X:%X", getDDIType(), getDDIClass(), getDDIDriverId(), getDDIFunctionId());
	}

	/**
	 * Final, so every frame prints through toString(StringBuffer), which the subclasses extend by
	 * calling super first.
	 */
	public final String toString() {
		StringBuffer b = new StringBuffer();
		toString(b);
		return b.toString();
	}

	public void toString(StringBuffer b) {
		Formatter f = new Formatter(b);
		f.format("%s > %s %18s/%X #%02X", getDDISourceAddress(), getDDIDestinationAddress(), getDDIName(), getDDIPriority(), getDDIRequestId());
	}

}
