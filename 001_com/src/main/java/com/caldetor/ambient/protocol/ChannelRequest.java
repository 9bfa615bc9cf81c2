/*
 * Header-only channel request (class 3, driver 2, function 3, REQUEST). It adds no payload, and
 * its constructors take the ids and the type from the annotation.
 */
package com.caldetor.ambient.protocol;

import com.caldetor.ambient.ddi.DDI;
import com.caldetor.ambient.ddi.DDIAddress;
import com.caldetor.ambient.ddi.DDIType;
import com.caldetor.ambient.frame.DDIFrame;

import java.nio.ByteBuffer;

/**
 * 
 * Request a channel.
 * Returns a channel ID
 *
 */
@DDI(clsId = 3, drvId = 2, fncId = 3, types = { DDIType.REQUEST })
public class ChannelRequest extends DDIFrame {

	public ChannelRequest(DDIAddress src, DDIAddress dst) {
		super(src, dst);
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
