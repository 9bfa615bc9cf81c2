/*
 * Shares ChannelRequest's class, driver and function ids but has type RETURN. When parsed, it
 * reads one unsigned byte after the header as the channel number.
 */
package com.caldetor.ambient.protocol;

import com.caldetor.ambient.ddi.DDI;
import com.caldetor.ambient.ddi.DDIAddress;
import com.caldetor.ambient.ddi.DDIType;
import com.caldetor.ambient.frame.DDIFrame;

import java.nio.ByteBuffer;

@DDI(clsId = 3, drvId = 2, fncId = 3, types = { DDIType.RETURN })
public class ChannelReturn extends DDIFrame {
	
	// Stays 0 for frames built from addresses, because only the parsing constructor sets it.
	private int channel;

	public ChannelReturn(DDIAddress src, DDIAddress dst) {
		super(src, dst);
	}

	public ChannelReturn(DDIAddress dst) {
		super(dst);
	}

	public ChannelReturn(ByteBuffer buffer) {
		super(buffer);
		this.channel = buffer.get() & 0xFF;
	}

	public void toString(StringBuffer b) {
		super.toString(b);
		b.append(" channel=").append(channel);
	}

	public int getChannel() {
		return channel;
	}

}
