/*
 * Wraps a frame's bytes together with its FrameType and a ReferenceClock, and hands every decoding
 * question (size, text, entries, visiting, start markers) to the type with the byte array as
 * argument. The public constructor asks the type to pull the frame's bytes out of a ByteBuffer,
 * and turns a BufferUnderflowException into a FrameException. The other constructors reuse an
 * existing array. FrameType reads the array through the package-private buffer() accessor.
 * subFrame and match compare or slice the same array by offset.
 */
package com.caldetor.dgt.frame;

import com.caldetor.dgt.ReferenceClock;
import com.caldetor.dgt.SystemReferenceClock;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class EBoardFrame<T extends FrameType> implements EFrameVisitable
{
	/**
	 * Shared singleton FrameType instance that does all decoding for this frame.
	 */
	private T type;
	/**
	 * Owned byte array produced by the type. It is shared, not copied, by the copy constructor,
	 * subFrame when it spans the whole frame, and DefaultEvent.
	 */
	private byte[] buffer;
	private ReferenceClock referenceClock;

	/**
	 * Constructs a <tt>EBoardFrame</tt> from the given byte buffer
	 *
	 * @param buffer
	 * @param referenceClock
	 *            The reference clock to calculate the time correction from
	 * @throws FrameException
	 */
	public EBoardFrame(T type, ByteBuffer buffer, ReferenceClock referenceClock) throws FrameException
	{
		this.type = type;
		this.referenceClock = referenceClock;
		try
		{
			this.buffer = type.buffer(buffer);
		}
		catch (BufferUnderflowException e)
		{
			throw new FrameException(String.format("Buffer underflow processing frame '%s'", type.getName()));
		}
	}

	/**
	 * Shares the source frame's array but always switches to a SystemReferenceClock, dropping the
	 * source's clock.
	 */
	protected EBoardFrame(EBoardFrame<T> frame)
	{
		this(frame.getType(), frame.buffer, new SystemReferenceClock());
	}

	private EBoardFrame(T type, byte[] buffer, ReferenceClock referenceClock)
	{
		this.type = type;
		this.buffer = buffer;
		this.referenceClock = referenceClock;
	}

	public T getType()
	{
		return type;
	}

	public ReferenceClock getReferenceClock()
	{
		return referenceClock;
	}

	@Override
	public void visit(EFrameVisitor visitor, int offset)
	{
		type.visit(visitor, this, offset);
	}

	public Entry entry(int offset)
	{
		return type.entry(this, offset);
	}

	public boolean isStart()
	{
		return type.isStart(buffer);
	}

	public boolean hasEBoardUpdates()
	{
		return type.hasEBoardUpdates();
	}

	public boolean isStart(int i)
	{
		return type.isStart(buffer, i);
	}

	public int getStartOffset()
	{
		return type.getStartOffset(buffer);
	}

	public final String contentToString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(type.getName()).append("[");
		sb.append(type.toString(buffer));
		sb.append("]");
		return sb.toString();
	}

	public String toString()
	{
		return "frame";
	}

	/**
	 * Read-only view over the internal array, so callers can read the bytes without being able to
	 * change them.
	 */
	public ByteBuffer byteBuffer()
	{
		return ByteBuffer.wrap(buffer).asReadOnlyBuffer();
	}

	public int size()
	{
		return buffer.length;
	}

	byte[] buffer()
	{
		return buffer;
	}

	public int size(int offset)
	{
		return type.size(buffer, offset);
	}

	public String toString(int offset)
	{
		return type.toString(buffer, offset);
	}

	/**
	 * Re-parses the slice through the type, so a fixed-size type throws FrameException unless end
	 * - start equals its size. A slice covering the whole buffer returns this frame itself.
	 */
	public EBoardFrame<?> subFrame(int start, int end) throws FrameException
	{
		if (end < start)
		{
			throw new IllegalArgumentException(String.format("end (%d) smaller or equal to start (%d)", end, start));
		}
		if (end < 0 || start < 0 || end > buffer.length || start > buffer.length)
		{
			throw new IllegalArgumentException(String.format("illegal bounds [%d, %d]", start, end));
		}

		int length = end - start;
		if (length == buffer.length)
		{
			return this;
		}

		return new EBoardFrame<>(type, ByteBuffer.wrap(buffer, start, length), referenceClock);
	}

	/**
	 * Counts how many leading bytes of frame match this buffer starting at offset, capped by the
	 * shorter side. For example, [1,2,3,4] at offset 1 against [2,3,9] gives 2.
	 */
	public int match(int offset, EBoardFrame<?> frame)
	{
		int length = Math.min(buffer.length - offset, frame.buffer.length);
		for (int i = 0; i < length; i++)
		{
			if (buffer[offset++] != frame.buffer[i])
			{
				return i;
			}
		}
		return length;
	}
}
