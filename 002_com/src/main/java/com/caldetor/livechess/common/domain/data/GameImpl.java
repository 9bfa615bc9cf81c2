/*
 * A tournament game backed by DataObject, in which every property is a DataValue field that its
 * getter and setter read or write directly. Players, round, board and clock are held as objects.
 * DomainMap registers this class for the game type and supplies the text converters for Board and
 * EClock.
 */
package com.caldetor.livechess.common.domain.data;

import com.teldador.chess.core.Board;
import com.caldetor.data.DataObject;
import com.caldetor.data.DataValue;
import com.caldetor.livechess.common.domain.EClock;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Player;
import com.caldetor.livechess.common.domain.Round;

public class GameImpl extends DataObject implements Game
{
	private DataValue<Integer> nr;
	
    private DataValue<String> moves;
    
    private DataValue<Player> white;
    
    private DataValue<Player> black;
    
    private DataValue<String> result;
    
    private DataValue<String> comment;
    
    private DataValue<Round> round;
    
    private DataValue<Boolean> playing;
    
    private DataValue<Board> board;
    
    private DataValue<EClock> clock;
    
    /**
     * The fields have no initializers, yet this body dereferences nr and playing, so those fields
     * must already be set when the DataObject constructor returns.
     */
    public GameImpl()
    {
    	// getNr unboxes to int and isPlaying unboxes to boolean, where a null would throw
    	// NullPointerException. These are the only two fields given whenNull defaults.
    	nr.whenNull(0);
    	playing.whenNull(false);
    	// Only the live flag gets setPersist(false); no other field here is given that setting.
    	playing.setPersist(false);
    }

    @Override
	public void setNr(int nr)
	{
		this.nr.set(nr);
	}
	
	@Override
	public int getNr()
	{
		return nr.get();
	}

    @Override
	public String getMoves()
    {
        return moves.get();
    }

    @Override
	public void setMoves(String moves)
    {
        this.moves.set(moves);
    }

    @Override
	public Player getWhite()
    {
        return white.get();
    }

    @Override
	public void setWhite(Player white)
    {
        this.white.set(white);
    }

    @Override
	public Player getBlack()
    {
        return black.get();
    }

    @Override
	public void setBlack(Player black)
    {
        this.black.set(black);
    }

    @Override
	public String getResult()
    {
        return result.get();
    }

    @Override
	public void setResult(String result)
    {
        this.result.set(result);
    }

	@Override
	public Round getRound()
	{
		return round.get();
	}

	@Override
	public void setRound(Round round)
	{
		this.round.set(round);
	}

	@Override
	public boolean isPlaying()
	{
		return playing.get();
	}

	@Override
	public void setPlaying(boolean playing)
	{
		this.playing.set(playing);
	}

	@Override
	public String getComment()
	{
		return comment.get();
	}

	@Override
	public void setComment(String comment)
	{
		this.comment.set(comment);
	}

	@Override
	public void setBoard(Board board)
	{
		this.board.set(board);
	}
	
	@Override
	public Board getBoard()
	{
		return board.get();
	}
	
    @Override
	public EClock getClock()
	{
		return clock.get();
	}

	@Override
	public void setClock(EClock clock)
	{
		this.clock.set(clock);
	}
}
