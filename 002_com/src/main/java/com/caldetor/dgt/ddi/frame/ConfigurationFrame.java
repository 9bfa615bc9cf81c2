/*
 * Serves as the base for configuration frames that carry a class id, a driver id and an offset
 * after the common header. Subclasses call super first, so these three bytes come right after the
 * header, and then they read or write their own fields after them.
 */
package com.caldetor.dgt.ddi.frame;

import com.caldetor.dgt.ddi.DDIAddress;
import com.caldetor.dgt.ddi.DDIFrame;

import java.nio.ByteBuffer;

public abstract class ConfigurationFrame extends DDIFrame {

    private int clsId;
    private int drvId;
    private int offset;

    protected ConfigurationFrame(DDIAddress src, DDIAddress dst, int clsId, int drvId, int offset) {
        super(src, dst, new byte[0]);
        this.clsId = clsId;
        this.drvId = drvId;
        this.offset = offset;
    }

    protected ConfigurationFrame(DDIAddress dst, int clsId, int drvId, int offset) {
        super(dst);
        this.clsId = clsId;
        this.drvId = drvId;
        this.offset = offset;
    }

    protected ConfigurationFrame(ByteBuffer buffer) {
        super(buffer);
        clsId = buffer.get() & 0xff;
        // Only the class id is required on input; when the buffer ends early, drvId and offset
        // stay 0, yet toByteBuffer always writes all three bytes.
        if ( buffer.hasRemaining() )
            drvId = buffer.get() & 0xff;
        if ( buffer.hasRemaining() )
            offset = buffer.get() & 0xff;
    }

    @Override
    public void toByteBuffer(ByteBuffer buffer) {
        super.toByteBuffer(buffer);
        // Each value is cast to a byte, so only its low 8 bits are sent; 300 goes out as 44.
        buffer.put((byte) clsId);
        buffer.put((byte) drvId);
        buffer.put((byte) offset);
    }

    public int getClsId() {
        return clsId;
    }

    public int getDrvId() {
        return drvId;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public void toString(StringBuffer b) {
        super.toString(b);
        b.append(" class=").append(clsId);
        b.append(", id=").append(drvId);
        b.append(", offset=").append(offset);
    }
}
