/*
 * Pairs a position with the move played from it, and on first request computes the resulting
 * position and its check state, then caches both in fields.
 */
package be.priratix;

import be.priratix.move.Move;

public class DefaultPly implements Ply
{
	private Position before;
	private GamePosition after;
	private Move move;
	private CheckState state;
	
	public DefaultPly(Position position,Move move)
	{
		before=position;
		this.move=move;
	}

	public Board getBoardBefore()
	{
		return before.getBoard();
	}

	public Move getMove()
	{
		return move;
	}

	public GamePosition getPosition()
	{
		if(after==null)
		{
			after=before.apply(move);
		}
		return after;
	}
	
	public CheckState getState()
	{
		if(state==null)
		{
			// Going through getPosition builds and caches the resulting position first if needed,
			// and the state reuses it.
			state=CheckState.getState(getPosition());
		}
		return state;
	}
}
