/*
 * Iterates the frames of a linked FrameStream chain. hasNext moves to the next link only once the
 * current frame has been handed out by next, which sets frame to null.
 */
package com.caldetor.dgt.frame.stream;

import com.caldetor.dgt.frame.EBoardFrame;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class FrameIterator implements Iterator<EBoardFrame<?>>
{
	private FrameStream stream;
	private EBoardFrame<?> frame;

	public FrameIterator(FrameStream stream)
	{
		this.stream = stream;
		this.frame = stream.getFrame();
	}


	@Override
	public boolean hasNext()
	{
		if (frame == null)
		{
			FrameStream next = stream.getNext();
			if (next == null)
			{
				return false;
			}
			stream = next;
			frame = stream.getFrame();
		}
		return true;
	}

	@Override
	public EBoardFrame<?> next()
	{
		if (hasNext())
		{
			EBoardFrame<?> retv = frame;
			frame = null;
			return retv;
		}
		throw new NoSuchElementException();
	}

	/**
	 * Reports the persistent size accumulated at the link currently reached.
	 */
	public int memory()
	{
		return stream.getPersistentSize();
	}
}
