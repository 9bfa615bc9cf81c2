/*
 * A clock reading that stores whether it came from the left clock and the time in seconds;
 * applying it leaves the board unchanged.
 */
package com.caldetor.livechess.dgt.memory;

import com.teldador.chess.core.Board;

public class DGTTimeChangeEntry extends DGTChange
{
	private boolean	left;
	private int		time;

	public DGTTimeChangeEntry(int position, Board board, boolean left, int time, boolean reverse)
	{
		super(position, board, reverse);

		this.left = left;
		this.time = time;
	}

	public boolean isLeft()
	{
		return left;
	}

	public boolean isWhite()
	{
		// The left clock is white unless the board is reversed: left true with reverse false gives
		// white, and with reverse true gives black.
		return left ^ isReverse();
	}

	public int getTime()
	{
		return time;
	}

	@Override
	public DGTChangeType getType()
	{
		return DGTChangeType.TIMECHANGE;
	}

	@Override
	public String toString()
	{
		return ((left ^ isReverse()) ? "W" : "B") +clock();
	}

	public String clock()
	{
		// Example: a time of 3725 formats as 01:02:05; hours do not wrap, so 90000 gives 25:00:00.
		int seconds = time % 60;
		int minutes = (time / 60) % 60;
		int hours = time / 3600;

		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	@Override
	public Board apply(Board board)
	{
		return board;
	}
}
