/*
 * Default Entry for a whole frame. It shares the frame's array, reports its length as the size,
 * and renders text through the owning type.
 */
package com.caldetor.dgt.frame.type;

import com.caldetor.dgt.frame.Entry;
import com.caldetor.dgt.frame.FrameType;

public class DefaultEvent implements Entry
{
	private FrameType type;
	private byte[] buffer;
	private String text;

	public DefaultEvent(FrameType type, byte[] buffer, String string)
	{
		this.type = type;
		this.buffer = buffer;
		this.text = string;
	}

	@Override
	public int size()
	{
		return buffer.length;
	}

	@Override
	public String getType()
	{
		// Returns the label passed in, which is the type's name when built by FrameType.entry.
		return text;
	}

	@Override
	public String toString()
	{
		return type.toString(buffer);
	}
}
