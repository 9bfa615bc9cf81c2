/*
 * A change that replaces the whole board: apply ignores the board it is given and returns its own
 * snapshot, and its view mask sets every bit.
 */
package com.caldetor.livechess.dgt.memory;

import com.teldador.chess.core.Board;

public class DGTFullBoardChange extends DGTChange
{
	private DGTChangeType type;

	public DGTFullBoardChange(int position, Board board, DGTChangeType type, boolean reverse)
	{
		super(position, board, reverse);

		this.type = type;
	}

	@Override
	public long getViewMask()
	{
		return -1;
	}

	@Override
	public DGTChangeType getType()
	{
		return type;
	}

	@Override
	public Board apply(Board board)
	{
		return getBoard();
	}
}
