/*
 * Wraps another frame for forwarding. Its body holds the inner frame's destination, a two-byte
 * timeout, the request id, and a one-byte length followed by the inner frame's bytes. The request
 * id is kept in step on both frames, while priority lives only on the inner frame.
 */
package com.caldetor.dgt.ddi.frame;

import com.caldetor.dgt.ddi.DDIAddress;
import com.caldetor.dgt.ddi.DDIFrame;
import com.caldetor.dgt.ddi.DDIType;
import com.caldetor.dgt.ddi.annotation.DDI;

import java.nio.ByteBuffer;

@DDI(clsId = 0x03, drvId = 0x08, fncId = 0x01, types = { DDIType.INVOKE })
public class SendFrame extends DDIFrame {

    private DDIAddress dst;
    private int timeout;
    private DDIFrame frame;

    // Without a via address the frame goes to the infrastructure broadcast address.
    public SendFrame(int timeout, DDIFrame frame) {
        this(DDIAddress.INFRA_BROADCAST, timeout, frame);
    }

    public SendFrame(DDIAddress via, int timeout, DDIFrame frame) {
        super(via, null);
        dst = frame.getDDIDestinationAddress();
        this.timeout = timeout;
        this.frame = frame;
    }

    @Override
    public void setDDIRequestId(int reqid) {
        frame.setDDIRequestId(reqid);
        super.setDDIRequestId(reqid);
    }

    @Override
    public int getDDIRequestId() {
        return frame.getDDIRequestId();
    }

    @Override
    public void setDDIPriority(int prio) {
        frame.setDDIPriority(prio);
    }

    @Override
    public int getDDIPriority() {
        return frame.getDDIPriority();
    }

    @Override
    public void toByteBuffer(ByteBuffer buffer) {
        super.toByteBuffer(buffer);
        dst.put(buffer);                      // DDI destination address
        buffer.putShort((short) timeout);     // reply timeout
        buffer.put((byte) getDDIRequestId()); // DDI request id
        // The length is not known until the inner frame is written, so a zero placeholder is
        // marked here and filled in afterwards. For example, a 10-byte inner frame leaves 11 bytes
        // from the mark to the new limit, so 11 - 1 = 10 is written.
        buffer.mark();
        buffer.put((byte) 0);                 // DDI length
        frame.toByteBuffer(buffer);           // DDI frame
        buffer.limit(buffer.position());
        buffer.reset();
        buffer.put((byte) (buffer.remaining() - 1));
        // Position returns to the end so the caller sees the whole frame as written.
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
