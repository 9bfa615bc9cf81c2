/*
 * Base for types whose frames always have exactly size() bytes. It rejects any other length
 * instead of reading a partial frame.
 */
package com.caldetor.dgt.frame.type;

import com.caldetor.dgt.frame.FrameException;
import com.caldetor.dgt.frame.FrameType;

import java.nio.ByteBuffer;

public abstract class FixedSizeType extends FrameType
{
	@Override
	protected final byte[] buffer(ByteBuffer buffer) throws FrameException
	{
		int size = size();
		// The remaining count must match exactly. For example, 6 bytes for BWTime fails with
		// "Buffer has 6 bytes, BWTime is expecting 7".
		if (buffer.remaining() != size)
		{
			throw new FrameException(String.format("Buffer has %d bytes, %s is expecting %d", buffer.remaining(), toString(), size));
		}
		// Copies into a new array so the frame owns its bytes independently of the ByteBuffer.
		byte[] array = new byte[size];
		buffer.get(array);
		return array;
	}
}
