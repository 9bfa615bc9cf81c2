/*
 * Carries a time value as a four-byte int written after the base frame header. Parsing reads it
 * back only when bytes remain, and otherwise time stays 0.
 */
package com.caldetor.dgt.ddi.frame;

import com.caldetor.dgt.ddi.DDIAddress;
import com.caldetor.dgt.ddi.DDIFrame;
import com.caldetor.dgt.ddi.DDIType;
import com.caldetor.dgt.ddi.annotation.DDI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@DDI(clsId = 3, drvId = 2, fncId = 1, types = {DDIType.REQUEST})
public class SetTimeRequest extends DDIFrame {

    private int time;

    public SetTimeRequest(DDIAddress dst, int time) {
        super(dst);
        this.time = time;
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(time);
    }

    public SetTimeRequest(ByteBuffer buffer) {
        super(buffer);
        if ( buffer.hasRemaining() )
            this.time = buffer.getInt();
    }

    @Override
    public void toByteBuffer(ByteBuffer buffer) {
        super.toByteBuffer(buffer);
        // putInt uses the byte order of the caller's buffer, since this method sets none.
        buffer.putInt(time);
    }

    @Override
    public void toString(StringBuffer b) {
        super.toString(b);
        b.append(", time=");
        b.append(time);
    }
}
