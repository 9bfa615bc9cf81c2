/*
 * Decodes the return frame for the channel query by reading one extra byte after the base frame
 * header as the channel number, and adds that number to the text form.
 */
package com.caldetor.dgt.ddi.frame;

import com.caldetor.dgt.ddi.DDIAddress;
import com.caldetor.dgt.ddi.DDIFrame;
import com.caldetor.dgt.ddi.DDIType;
import com.caldetor.dgt.ddi.annotation.DDI;

import java.nio.ByteBuffer;

@DDI(clsId = 3, drvId = 2, fncId = 3, types = {DDIType.RETURN})
public class ChannelReturn extends DDIFrame {

    private int channel;

    public ChannelReturn(DDIAddress src, DDIAddress dst) {
        super(src, dst, new byte[0]);
    }

    public ChannelReturn(DDIAddress dst) {
        super(dst);
    }

    public ChannelReturn(ByteBuffer buffer) {
        super(buffer);
        // The byte is masked to 0..255, so 0xFF reads as 255 rather than -1; frames built by the
        // other constructors leave channel at 0.
        channel = buffer.get() & 0xff;
    }

    @Override
    public void toString(StringBuffer b) {
        super.toString(b);
        b.append(" channel=").append(channel);
    }

    public int getChannel() {
        return channel;
    }
}
