/*
 * Turns a received byte buffer into a parsed DDIFrame instance.
 */
package com.caldetor.dgt.ddi;

import java.nio.ByteBuffer;

public interface DDIFrameFactory {

	public DDIFrame frame(ByteBuffer buffer);
}
