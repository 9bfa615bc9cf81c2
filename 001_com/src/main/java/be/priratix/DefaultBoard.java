/*
 * Board backed by an int array that only BoardOp reads and writes. Each query hands the array to a
 * BoardOp helper, and FEN text comes from FEN.toString. No method here changes the array, so
 * immutable returns the same object.
 */
package be.priratix;

import be.priratix.piece.Piece;

public class DefaultBoard implements Board
{
	int[] array;
	
	DefaultBoard(int[] array)
	{
		this.array=array;
	}
	
	public DefaultBoard()
	{
		array=BoardOp.create();
	}
	
	public DefaultBoard(Board board)
	{
		array=BoardOp.create(board);
	}

	public Piece getPiece(Square square)
	{
		return get(square.rank(),square.file());
	}
	
	private Piece get(int rank,int file)
	{
		return BoardOp.getPiece(array, rank, file);
	}
	
	public final Square getKing(boolean white)
	{
		return BoardOp.findKing(array,white);
	}
	
	public final boolean equalsBoard(Board board)
	{
		return BoardOp.equals(array, board);
	}
	
	public final boolean isFlippedBoardPattern()
	{
		return BoardOp.isFlippedBoardPattern(array);
	}
	
	public Chess960Setup findSetup()
	{
		// Chess960Setup.find is tried only when BoardOp judges the array a possible starting
		// layout; any other board yields null.
		if(BoardOp.isPossibleBeginPosition(array))
		{
			return Chess960Setup.find(this);
		}
		return null;
	}

	public String toFEN()
	{
		return FEN.toString(this);
	}
	
	public String toString()
	{
		return toFEN();
	}
	
	public Board immutable()
	{
		return this;
	}

}
