/*
 * Header-only request with class 0, driver 1 and function 1; the address constructor sends it from
 * the master gateway.
 */
package com.caldetor.ambient.protocol;

import com.caldetor.ambient.ddi.DDI;
import com.caldetor.ambient.ddi.DDIAddress;
import com.caldetor.ambient.ddi.DDIType;
import com.caldetor.ambient.frame.DDIFrame;

import java.nio.ByteBuffer;

@DDI(clsId = 0x00, drvId = 0x01, fncId = 0x01, types = { DDIType.REQUEST })
public class EchoRequest extends DDIFrame {

	public EchoRequest(DDIAddress dst) {
		super(dst);
	}
	
	public EchoRequest(ByteBuffer buffer) {
		super(buffer);
	}
	
}
