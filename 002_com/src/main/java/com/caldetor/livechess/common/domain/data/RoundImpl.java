/*
 * A tournament round backed by DataObject, holding its tournament, number, date and its lists of
 * games, byes, absentees and forfaits. setGames links each game back to this round and numbers it,
 * so that Game.getNr matches the 1-based index getGame uses. getGameCount, isPlaying and isActive
 * derive their answers from the stored games and tournament.
 */
package com.caldetor.livechess.common.domain.data;

import com.caldetor.data.DataList;
import com.caldetor.data.DataLock;
import com.caldetor.data.DataObject;
import com.caldetor.data.DataValue;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Player;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;

import java.util.Date;
import java.util.List;

public class RoundImpl extends DataObject implements Round
{
    private DataValue<Tournament> tournament;
    
    private DataValue<Integer> nr;
    
    private DataValue<Date> date;
    
    private DataList<Game> games;
    
    private DataList<Player> byes;
    
    private DataList<Player> absentees;
    
    private DataList<Player> forfaits;
    
	public RoundImpl()
	{
    	// toString calls nr.get().toString() and getNr unboxes it, so nr is given a whenNull
    	// default of 0.
    	nr.whenNull(0);
	}
    
	@Override
	public Tournament getTournament()
	{
		return tournament.get();
	}

	@Override
	public void setTournament(Tournament tournament)
	{
		this.tournament.set(tournament);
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
	public Date getDate()
	{
		return date.get();
	}
	
	@Override
	public void setDate(Date date)
	{
		this.date.set(date);
	}

	@Override
	public List<? extends Game> getGames()
	{
		return games.get();
	}

	@Override
	public Game getGame(int nr)
	{
		// Valid numbers run from 1 to the list size. With three games, nr 2 returns index 1, while
		// 0 or 4 return null.
		int size = games.get().size();
		if (nr >= 1 && nr <= size)
		{
			return games.get().get(nr - 1);
		}
		return null;
	}
	
	@Override
	public void setGames(List<? extends Game> games)
	{
		// The lock is released in finally, so it is freed even if numbering throws, for example on
		// a null list.
		DataLock lock = DataLock.shared(this);
		try
		{
			// set number and round on all games
			int gameNr = 1;
			// Numbering restarts at 1 on every call, in list order: [a, b, c] gives a 1, b 2, c 3.
			// An empty list is stored empty.
			for (Game game : games)
			{
				game.setRound(this);
				game.setNr(gameNr++);
			}
			this.games.set((List<Game>) games);
		} 
		finally
		{
			lock.release();
		}
	}

	@Override
	public List<? extends Player> getByes()
	{
		return byes.get();
	}
	
	@Override
	public void setByes(List<? extends Player> players)
	{
		// Unlike setGames, the player lists are stored without changing the players.
		byes.set((List<Player>) players);
	}
	
	@Override
	public List<? extends Player> getForfaits()
	{
		return forfaits.get();
	}
	
	@Override
	public void setForfaits(List<? extends Player> players)
	{
		forfaits.set((List<Player>) players);
	}

	@Override
	public List<? extends Player> getAbsentees()
	{
		return absentees.get();
	}
	
	@Override
	public void setAbsentees(List<? extends Player> players)
	{
		absentees.set((List<Player>) players);
	}

	@Override
	public int getGameCount()
	{
		return games.get().size();
	}

	@Override
	public boolean isPlaying()
	{
		// Returns true as soon as one game is live; an empty round is never playing.
		for (Game game : games.get())
		{
			if (game.isPlaying())
			{
				return true;
			}
		}
		return false;
	}
	
    @Override
	public String toString()
	{
    	return nr.get().toString();
	}
    
	@Override
	public boolean isActive()
	{
		Tournament tournament = getTournament();
		// Compares by identity with the active round. A missing tournament or a missing active
		// round gives false.
		return tournament != null && tournament.getActiveRound() == this;
	}
}
