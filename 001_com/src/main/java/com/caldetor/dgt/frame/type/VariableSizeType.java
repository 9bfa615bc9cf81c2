package com.caldetor.dgt.frame.type;

import com.caldetor.dgt.frame.FrameType;

import java.nio.ByteBuffer;

/**
 * Frame type whose length is set by the frame: it takes all the bytes it is given.
 */
public abstract class VariableSizeType extends FrameType
{
	@Override
	public int size()
	{
		return VARIABLE;
	}

	@Override
	protected byte[] buffer(ByteBuffer buffer)
	{
		byte[] array = new byte[buffer.remaining()];
		buffer.get(array);
		return array;
	}
}
