/*
 * A change that records an event without altering the board: apply returns the board it is given,
 * and toString shows the stored type.
 */
package com.caldetor.livechess.dgt.memory;

import com.teldador.chess.core.Board;

public class DGTMemoryEntry extends DGTChange
{
	private DGTChangeType type;

	public DGTMemoryEntry(int position, Board board, DGTChangeType type, boolean reverse)
	{
		super(position, board, reverse);

		this.type = type;

	}

	@Override
	public DGTChangeType getType()
	{
		return type;
	}

	@Override
	public String toString()
	{
		return type.toString();
	}

	@Override
	public Board apply(Board board)
	{
		return board;
	}
}
