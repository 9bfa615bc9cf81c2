/*
 * Asks a device for its version. Only a RETURN frame carries a payload, which the parsing
 * constructor reads field by field; outgoing requests leave every reply field null.
 */
package com.caldetor.ambient.protocol;

import com.caldetor.ambient.ddi.DDI;
import com.caldetor.ambient.ddi.DDIAddress;
import com.caldetor.ambient.ddi.DDIType;
import com.caldetor.ambient.frame.DDIFrame;

import java.nio.ByteBuffer;

/**
 * Version request frame. The RETURN frame carries the create and program time, the hardware id
 * and the major, minor and patch version of the device.
 */
@DDI(
		types = { DDIType.REQUEST },
		clsId = 0,
		drvId = 2,
		fncId = 1)
public class VersionRequest extends DDIFrame {
	private Long createTime;
	private Long programTime;
	
	private Integer hwid;
	
	private Integer major;
	private Integer minor;
	private Integer patch;
	
	public VersionRequest(DDIAddress src,DDIAddress dst) {
		// Passes an explicit empty payload, unlike the destination-only constructor.
		super(src,dst, new byte[] { });
	}
	
	public VersionRequest(DDIAddress dst) {
		super(dst);
	}
	
	public VersionRequest(ByteBuffer buffer) {
		super(buffer);
		switch(getDDIType()) {
			case RETURN:
				// The payload is 13 bytes in order: two 32-bit times, a 16-bit hwid, then one byte
				// each for major, minor and patch. A shorter reply leaves the later fields null,
				// and toString prints them as null.
				if (buffer.hasRemaining()) {
					// Masking reads the value as unsigned, so an int of -1 becomes 4294967295.
					createTime = buffer.getInt() & 0xFFFFFFFFL;
				}
				if (buffer.hasRemaining()) {
					programTime = buffer.getInt() & 0xFFFFFFFFL;
				}
				if (buffer.hasRemaining()) {
					// The 0xFFFF mask yields 0 to 65535.
					hwid = buffer.getShort() & 0xFFFF;
				}
				if (buffer.hasRemaining()) {
					major = buffer.get() & 0xFF;
				}
				if (buffer.hasRemaining()) {
					minor = buffer.get() & 0xFF;
				}
				if (buffer.hasRemaining()) {
					patch = buffer.get() & 0xFF;
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void toString(StringBuffer b) {
		super.toString(b);
		switch(getDDIType()) {
		case RETURN:
			b.append(" createTime=").append(createTime);
			b.append(", programTime=").append(programTime);
			b.append(", hwid=").append(hwid);
			b.append(", major=").append(major);
			b.append(", minor=").append(minor);
			b.append(", patch=").append(patch);
			break;
		default:
			break;				
		}
	}	
	
}
