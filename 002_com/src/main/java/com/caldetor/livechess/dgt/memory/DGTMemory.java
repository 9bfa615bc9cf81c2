/*
 * Collects raw DGT event bytes in a growable array, together with the board and orientation they
 * start from, and hands out iterators that decode them. newMemory splits the log at a change. The
 * new memory's bytes start at that change, and its offset records how far into the overall stream
 * it begins.
 */
package com.caldetor.livechess.dgt.memory;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Chess;

import java.io.Serializable;
import java.nio.ByteBuffer;

public final class DGTMemory implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Board			board;
	private boolean			reverse;
	private byte[]			buffer;
	/**
	 * ptr is the count of valid bytes, and offset is where byte 0 of this buffer sits in the
	 * overall stream.
	 */
	private int				ptr;
	private int				offset;

	public DGTMemory()
	{
		buffer = new byte[1024];
		board = Chess.BOARD_CLEAR;
	}

	public Board getBoard()
	{
		return board;
	}

	private DGTMemory(DGTMemory base, DGTChange change)
	{
		int position = change.position();

		this.board = change.getBoard();
		this.reverse = change.isReverse();
		// Example: with base.offset 0, base.ptr 300 and a change at 120, the new memory gets ptr
		// 180 and offset 120.
		this.buffer = new byte[base.buffer.length - position];

		System.arraycopy(base.buffer, position, buffer, 0, base.buffer.length - position);
		this.offset = base.offset + position;
		this.ptr = base.ptr - position;
	}

	public int add(byte[] changes)
	{
		int avail = buffer.length - ptr;
		if (avail < changes.length)
		{
			// When the array is full, it grows to the old length plus the new bytes plus 1024
			// spare.
			byte[] tmp = new byte[buffer.length + changes.length + 1024];
			System.arraycopy(buffer, 0, tmp, 0, ptr);
			buffer = tmp;
		}

		int last = ptr;
		System.arraycopy(changes, 0, buffer, ptr, changes.length);
		ptr += changes.length;
		
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, 0, ptr);
		byteBuffer.position(last);
		// Returns the offset within this buffer where the appended bytes begin.
		return last;
	}

	public int getOffset() { return offset; }

	public DGTChangeIterator iterator()
	{
		return iterator(board, 0);
	}

	public DGTChangeIterator iterator(Board board, int position)
	{
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, 0, ptr);
		byteBuffer.position(position);
		return new DGTChangeIterator(board, reverse, byteBuffer);
	}

	public int size()
	{
		return ptr;
	}

	public DGTMemory newMemory(DGTChange change)
	{
		DGTMemory retv = new DGTMemory(this, change);

		// After the split, this memory keeps its bytes trimmed to exactly ptr.
		byte[] tmp = new byte[ptr];
		System.arraycopy(buffer, 0, tmp, 0, ptr);
		buffer = tmp;

		return retv;
	}

	@Override
	public String toString()
	{
		return "DGTMemory [offset=" + offset + ", ptr=" + ptr + ", board=" + board + ", reverse=" + reverse
				+ ", length=" + buffer.length + "]";
	}

	public boolean isReverse()
	{
		return reverse;
	}

	public void flip()
	{
		reverse = !reverse;
	}

	/**
	 * Returns a copy of the valid bytes only, not the spare capacity.
	 */
	public byte[] buffer()
	{
		int length = size();

		byte[] retv = new byte[length];
		System.arraycopy(buffer, 0, retv, 0, length);
		return retv;
	}
}
