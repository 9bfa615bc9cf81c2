/*
 * Contract for turning a received buffer into a typed DDIFrame.
 */
package com.caldetor.ambient.frame;

import java.nio.ByteBuffer;

public interface DDIFrameFactory {
	public DDIFrame frame(ByteBuffer buffer);
}
