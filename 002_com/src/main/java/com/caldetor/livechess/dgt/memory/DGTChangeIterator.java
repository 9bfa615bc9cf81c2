/*
 * Walks a buffer of DGT events and turns each into a change. Each change is folded into the
 * running board and orientation, so every decode sees the state the previous one left.
 */
package com.caldetor.livechess.dgt.memory;

import com.teldador.chess.core.Board;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public class DGTChangeIterator
{
	private Board		board;
	private boolean		reverse;
	private ByteBuffer	buffer;
	/**
	 * A byte offset limit: next stops once the buffer position passes it, so an event that starts
	 * exactly at max is still read.
	 */
	private int			max	= Integer.MAX_VALUE;

	public DGTChangeIterator(Board board, boolean reverse, ByteBuffer buffer, int max)
	{
		this(board, reverse, buffer);
		this.max = max;
	}

	public DGTChangeIterator(Board board, boolean reverse, ByteBuffer buffer)
	{
		this.board = board;
		this.reverse = reverse;
		this.buffer = buffer;
	}

	public int position()
	{
		return buffer.position();
	}

	public DGTChange next()
	{
		if (!buffer.hasRemaining() || buffer.position() > max)
		{
			return null;
		}

		DGTChange retv = DGTChange.get(board, reverse, buffer);
		// The change's apply gives the board for the next event, and its flag replaces the
		// orientation, which may have flipped.
		board = retv.apply(board);
		reverse = retv.isReverse();
		
		return retv;
	}

	public Board board()
	{
		return board;
	}

	public boolean reverse()
	{
		return reverse;
	}

	/**
	 * Drains the iterator from its current position, so a second call returns an empty array.
	 */
	public DGTChange[] toArray()
	{
		List<DGTChange> changes = new LinkedList<DGTChange>();

		while (true)
		{
			DGTChange change = next();
			if (change == null)
			{
				return changes.toArray(new DGTChange[changes.size()]);
			}
			changes.add(change);
		}
	}
}
