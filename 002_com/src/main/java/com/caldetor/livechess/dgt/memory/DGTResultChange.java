/*
 * A change for a game-result code. It reports type CHANGE, leaves the board unchanged when
 * applied, sets no bits in its view mask, and shows the result as text.
 */
package com.caldetor.livechess.dgt.memory;

import com.teldador.chess.core.Board;
import com.caldetor.livechess.common.domain.EBoardResult;

public class DGTResultChange extends DGTChange
{
	private EBoardResult	result;

	public DGTResultChange(int position, Board board, boolean reverse, EBoardResult result)
	{
		super(position, board, reverse);
		this.result = result;
	}

	@Override
	public DGTChangeType getType()
	{
		return DGTChangeType.CHANGE;
	}

	public EBoardResult getResult()
	{
		return result;
	}

	@Override
	public long getViewMask()
	{
		return 0;
	}

	@Override
	public Board apply(Board board)
	{
		return board;
	}

	@Override
	public String toString()
	{
		// Any result other than the three mapped ones prints as no result.
		switch (result)
		{
		case DRAW:
			return "draw";
		case WHITE_WIN:
			return "white wins";
		case BLACK_WIN:
			return "black wins";
		default:
			return "no result";
		}
	}
}
