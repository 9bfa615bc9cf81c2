/*
 * Position without game history: it has no move number and no color to play. It takes en passant
 * and castling answers from the setup and its castling without any mask, and applying a move turns
 * it into a GamePosition.
 */
package be.priratix;

import be.priratix.move.CastlingMove;
import be.priratix.move.Move;

public final class ImpliedPosition extends Position
{
	public ImpliedPosition(ChessSetup setup)
	{
		super(setup);
	}
	
	public ImpliedPosition(ChessSetup setup,Board board)
	{
		super(setup,board);
	}

	public boolean isEnpassantSquare(Square square)
	{
		return getSetup().isEnpassantSquare(square);
	}
	
	public CastlingMove getCastlingMove(Castling.Option option)
	{
		return getCastling().getCastlingMove(option);
	}

	@Override
	public boolean isStandardChessSetup()
	{
		return getCastling().isStandardChessSetup();
	}

	public Integer getMoveNr()
	{
		return null;
	}
	
	public GamePosition apply(Move move)
	{
		return new GamePosition(this,move);
	}
	
	public ColorToPlay getColorToPlay()
	{
		return ColorToPlay.UNDEFINED;
	}
}
