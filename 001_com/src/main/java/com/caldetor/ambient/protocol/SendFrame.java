/*
 * Wraps another DDIFrame in an INVOKE frame sent via a relay address, INFRA_BROADCAST by default,
 * toward the inner frame's own destination. Request id and priority pass straight through to the
 * inner frame, so the two frames always share them.
 */
package com.caldetor.ambient.protocol;

import com.caldetor.ambient.ddi.DDI;
import com.caldetor.ambient.ddi.DDIAddress;
import com.caldetor.ambient.ddi.DDIType;
import com.caldetor.ambient.frame.DDIFrame;

import java.nio.ByteBuffer;

@DDI(types = { DDIType.INVOKE }, clsId = 3, drvId = 8, fncId = 1)
public class SendFrame extends DDIFrame {
	private DDIAddress dst;
	private int timeout;
	private DDIFrame frame;
	
	public SendFrame(int timeout, DDIFrame frame) {
		this(DDIAddress.INFRA_BROADCAST, timeout, frame);
	}

	public SendFrame(DDIAddress via, int timeout, DDIFrame frame) {
		super(via, null);
		this.dst = frame.getDDIDestinationAddress();
		this.timeout = timeout;
		this.frame = frame;
	}
	
	@Override
	public void setDDIRequestId(int reqid) {
		this.frame.setDDIRequestId(reqid);
	}
	
	@Override
	public int getDDIRequestId() {
		return this.frame.getDDIRequestId();
	}
	
	@Override
	public void setDDIPriority(int prio) {
		this.frame.setDDIPriority(prio);
	}
	
	@Override
	public int getDDIPriority() {
		return this.frame.getDDIPriority();
	}

	@Override
	public void toByteBuffer(ByteBuffer buffer) {
		super.toByteBuffer(buffer);
		this.dst.put(buffer);
		// Only the low 16 bits of timeout are written.
		buffer.putShort((short)timeout);
		buffer.put((byte)getDDIRequestId());
		// reserve a length byte, write the embedded frame, then fill in its length
		buffer.mark();
		buffer.put((byte)0);
		this.frame.toByteBuffer(buffer);
		// The limit marks where the inner frame ends. After reset, remaining() counts the length
		// byte plus the frame, hence the -1: 10 frame bytes give 11 remaining and a length of 10.
		// Lengths above 255 wrap in the byte cast.
		buffer.limit(buffer.position());
		buffer.reset();
		buffer.put((byte)(buffer.remaining()-1));
		buffer.position(buffer.limit());
	}

	
	@Override
	public void toString(StringBuffer b) {
		super.toString(b);
		b.append(" dst=").append(dst);
		b.append(" timeout=").append(timeout);
		b.append(" frame=[");
		frame.toString(b);
		b.append("]");
	}

	public DDIFrame getFrame() {
		return frame;
	}
}
