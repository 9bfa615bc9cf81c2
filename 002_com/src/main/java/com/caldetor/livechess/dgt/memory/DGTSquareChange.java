/*
 * A change to one square. It keeps the full board after the change, but apply copies only that
 * square's piece onto the board it is given, and its view mask covers that square alone.
 */
package com.caldetor.livechess.dgt.memory;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;

public class DGTSquareChange extends DGTChange
{
	private Square	square;

	public DGTSquareChange(int position, Board board, Square square, boolean reverse)
	{
		super(position, board, reverse);

		this.square = square;
	}

	@Override
	public DGTChangeType getType()
	{
		return DGTChangeType.CHANGE;
	}

	@Override
	public String toString()
	{
		// An emptied square shows only its name; an occupied one is prefixed with the piece
		// symbol.
		Piece piece = getBoard().getPiece(square);
		if (piece == null)
		{
			return square.san();
		}
		else
		{
			return piece.unicode() + square.san();
		}
	}

	@Override
	public long getViewMask()
	{
		return square.mask();
	}

	@Override
	public Board apply(Board board)
	{
		return new Board(board, square, getBoard().getPiece(square));
	}
}
