/*
 * Asks for a block of configuration by adding a one-byte size after the class, driver and offset
 * bytes. Parsing and writing both handle size last, so the two stay in the same order.
 */
package com.caldetor.dgt.ddi.frame;

import com.caldetor.dgt.ddi.DDIAddress;
import com.caldetor.dgt.ddi.DDIType;
import com.caldetor.dgt.ddi.annotation.DDI;

import java.nio.ByteBuffer;

@DDI(clsId = 0, drvId = 0, fncId = 2, types = {DDIType.REQUEST})
public class GetConfigurationRequest extends ConfigurationFrame {

    private int size;

    public GetConfigurationRequest(DDIAddress src, DDIAddress dst, int clsId, int drvId, int offset, int size) {
        super(src, dst, clsId, drvId, offset);
        this.size = size;
    }

    public GetConfigurationRequest(DDIAddress dst, int clsId, int drvId, int offset, int size) {
        super(dst, clsId, drvId, offset);
        this.size = size;
    }

    public GetConfigurationRequest(ByteBuffer buffer) {
        super(buffer);
        // Unlike drvId and offset, size is read without a remaining check, so the input buffer
        // must still hold a byte here or the read throws BufferUnderflowException.
        size = buffer.get() & 0xff;
    }

    public int getSize() {
        return size;
    }

    @Override
    public void toByteBuffer(ByteBuffer buffer) {
        super.toByteBuffer(buffer);
        buffer.put((byte) size);
    }

    @Override
    public void toString(StringBuffer b) {
        super.toString(b);
        b.append(", size=").append(size);
    }
}
