/*
 * Frame type with no payload, reused under different names for signal-only frames.
 */
package com.caldetor.dgt.frame.type;

import com.caldetor.dgt.frame.FrameType;

import java.nio.ByteBuffer;

public final class EmptyFrameType extends FrameType
{
	/**
	 * Shared zero-length array returned for every instance.
	 */
	private static byte[] EMPTY = new byte[0];
	private String name;

	@Override
	public final int size()
	{
		return 0;
	}

	public EmptyFrameType(String name)
	{
		this.name = name;
	}

	@Override
	public String toString(byte[] buffer)
	{
		return null;
	}

	@Override
	public String getName()
	{
		return name;
	}

	/**
	 * Reads nothing from the input, so its position is left unchanged.
	 */
	@Override
	public byte[] buffer(ByteBuffer buffer)
	{
		return EMPTY;
	}
}
