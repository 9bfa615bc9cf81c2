/*
 * Represents a channel request that carries no fields of its own. Every constructor passes
 * straight to the base frame. Its annotation shares the class, driver and function ids of the
 * channel return frame and differs only in type.
 */
package com.caldetor.dgt.ddi.frame;

import com.caldetor.dgt.ddi.DDIAddress;
import com.caldetor.dgt.ddi.DDIFrame;
import com.caldetor.dgt.ddi.DDIType;
import com.caldetor.dgt.ddi.annotation.DDI;

import java.nio.ByteBuffer;

@DDI(clsId = 3, drvId = 2, fncId = 3, types = {DDIType.REQUEST})
public class ChannelRequest extends DDIFrame {

    public ChannelRequest(DDIAddress src, DDIAddress dst) {
        super(src, dst, new byte[0]);
    }

    public ChannelRequest(DDIAddress dst) {
        super(dst);
    }

    public ChannelRequest(ByteBuffer buffer) {
        super(buffer);
    }

    @Override
    public void toString(StringBuffer b) {
        super.toString(b);
    }
}
