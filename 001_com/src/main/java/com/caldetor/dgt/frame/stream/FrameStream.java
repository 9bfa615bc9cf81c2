/*
 * Singly linked chain of frames that keeps a running byte count of non-volatile data. Each link
 * built by setNext adds its own size to the previous total, unless its frame contains a start
 * marker, in which case counting restarts from that marker.
 */
package com.caldetor.dgt.frame.stream;

import com.caldetor.dgt.frame.EBoardFrame;

public class FrameStream implements Iterable<EBoardFrame<?>>
{
	private EBoardFrame<?> frame;
	private FrameStream next;
	private boolean start;
	private int size;

	public FrameStream(EBoardFrame<?> frame)
	{
		this.frame = frame;
		// Volatile frames keep size 0 and no start flag, so setNext still carries the previous
		// total forward through them.
		if (frame.getType().isVolatile())
		{
			return;
		}
		size = frame.size();
		int index = frame.getStartOffset();
		// A start offset of 3 in a 10-byte frame gives size 7 and marks a restart.
		if (index > 0)
		{
			start = true;
			size -= index;
		}
	}

	public EBoardFrame<?> getFrame()
	{
		return frame;
	}

	public FrameStream getNext()
	{
		return next;
	}

	/**
	 * With a previous total of 4 and a 2-byte non-volatile frame without a start marker, the new
	 * link holds 6.
	 */
	public FrameStream setNext(EBoardFrame<?> frame)
	{
		FrameStream retv = new FrameStream(frame);
		if (!retv.start)
		{
			retv.size += this.size;
		}
		this.next = retv;
		return retv;
	}

	@Override
	public FrameIterator iterator()
	{
		return new FrameIterator(this);
	}

	public int getPersistentSize()
	{
		return size;
	}
}
