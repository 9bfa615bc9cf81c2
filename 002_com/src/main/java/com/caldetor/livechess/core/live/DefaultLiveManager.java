/*
 * Keeps the live tournaments keyed by tournament UUID and the live boards keyed by e-board id, and
 * routes events from the event bus to them. E-board events find the live board by the e-board's id
 * and are dropped when none is registered. Tournament additions, removals and property changes
 * create, delete or forward to the matching live tournament. Both maps are concurrent, and the
 * e-board map is also locked around replacing or removing a live board.
 */
package com.caldetor.livechess.core.live;

import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EBoardId;
import com.caldetor.livechess.common.domain.EBoardListener;
import com.caldetor.livechess.common.domain.EBoardResult;
import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.common.domain.EBoardSourceListener;
import com.caldetor.livechess.common.domain.EGame;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.eventbus.TournamentManagerListener;
import com.caldetor.livechess.common.live.LiveBoard;
import com.caldetor.livechess.common.manager.EBoardManager;
import com.caldetor.livechess.common.manager.LiveBoardManager;
import com.caldetor.livechess.common.manager.TournamentManager;
import com.caldetor.util.eventbus.EventBus;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultLiveManager implements LiveBoardManager
{
	private Map<UUID,DefaultLiveTournament> tournaments = new ConcurrentHashMap<UUID,DefaultLiveTournament>();
	private Map<EBoardId,DefaultLiveBoard> eBoards = new ConcurrentHashMap<EBoardId,DefaultLiveBoard>();
	private EBoardManager eboardManager;
	
	/**
	 * Each callback finds the live board registered under the e-board's id; events for e-boards
	 * with no live board are ignored.
	 */
	private EBoardListener elistener = new EBoardListener()
	{
		@Override
		public void boardChange(EBoard eboard, EGame egame, long mask)
		{
			DefaultLiveBoard liveGame = eBoards.get(eboard.getId());
			if (liveGame!=null) liveGame.gameChangeEvent(eboard, egame);
		}
		
		@Override
		public void clockChange(EBoard eboard)
		{
			DefaultLiveBoard liveGame = eBoards.get(eboard.getId());
			if (liveGame!=null) liveGame.clockChangeEvent(eboard);
		}
		
		@Override
		public void stateChange(EBoard eboard)
		{
			DefaultLiveBoard liveGame = eBoards.get(eboard.getId());
			if (liveGame!=null) liveGame.stateChangeEvent(eboard);
		}
		
		@Override
		public void resultChange(EBoard eboard,EGame game,EBoardResult result)
		{
			DefaultLiveBoard liveGame = eBoards.get(eboard.getId());
			if (liveGame!=null) liveGame.resultChangeEvent(eboard,result);
		}
	};

	private EBoardSourceListener slistener = new EBoardSourceListener()
	{
		@Override
		public void eboardSourceChanged(EBoardSource source)
		{
		}
		
		@Override
		public void eboardRemoved(EBoardSource source,EBoard eboard)
		{
			// A removed e-board is detached by sending its live board a game change with a null
			// e-board and a null e-game.
			DefaultLiveBoard liveGame = eBoards.get(eboard.getId());
			if (liveGame!=null) liveGame.gameChangeEvent(null,null);
		}
		
		@Override
		public void eboardAdded(EBoardSource source,EBoard eboard)
		{
			// A newly added e-board is only picked up when a live board already holds its id.
			DefaultLiveManager.this.add(eboard);
		}
	};

	private TournamentManagerListener listener = new TournamentManagerListener()
	{
		@Override
		public void tournamentRemoved(Tournament t)
		{
			// The mapping is removed before delete, so later events no longer reach this live
			// tournament.
			DefaultLiveTournament current = tournaments.remove(t.getUuid());
			if (current!=null) current.delete();
		}
		
		@Override
		public void tournamentObjectChange(Tournament tournament,Object object,String property,Object oldValue,Object newValue)
		{
			DefaultLiveManager.this.changeEvent(tournament, property, object);
		}
		
		@Override
		public void tournamentAdded(Tournament t)
		{
			DefaultLiveManager.this.add(t);
		}
	};

	/**
	 * The tournament listener is registered before the existing tournaments are loaded, so one
	 * added in between is not lost; add ignores a duplicate. The e-board listeners come after the
	 * initial sync.
	 */
	public DefaultLiveManager(TournamentManager tournamentManager,EBoardManager eboardManager)
	{
		this.eboardManager=eboardManager;
		
		EventBus.DEFAULT.getPublisher(TournamentManagerListener.class).addListener(listener);		
		for (Tournament t:tournamentManager.getTournaments()) add(t);
		syncEBoards();
		
		EventBus.DEFAULT.getPublisher(EBoardListener.class).addListener(elistener);
		EventBus.DEFAULT.getPublisher(EBoardSourceListener.class).addListener(slistener);
	}

	public void syncEBoards()
	{
		// Pushes each known e-board's current game into its live board; e-boards with no live
		// board are skipped by add(EBoard).
		for (EBoard b:eboardManager.getEBoards()) add(b);
	}
	
	@Override
	public boolean isActive()
	{
		// True as soon as any tournament is active; false when there are none.
		for (DefaultLiveTournament tournament:tournaments.values())
			if (tournament.isActive()) return true;
		return false;
	}
	
	/**
	 * Re-adding a tournament that is already mapped keeps its existing live tournament. A load failure is
	 * rethrown unchecked and leaves the tournament unmapped.
	 */
	private void add(Tournament t)
	{
		DefaultLiveTournament current = tournaments.get(t.getUuid());
		if (current!=null) return;
		
		DefaultLiveTournament l;
		try
		{
			l = DefaultLiveTournament.load(t, this);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		
		tournaments.put(t.getUuid(),l);
	}

	private void changeEvent(Tournament t,String property,Object object)
	{
		DefaultLiveTournament defaultLiveTournament = tournaments.get(t.getUuid());
		if (defaultLiveTournament!=null) defaultLiveTournament.tournamentChangeEvent(property,object);		
	}	
	
	@Override
	public Collection<DefaultLiveBoard> getLiveBoards()
	{
		return eBoards.values();
	}

	@Override
	public Collection<DefaultLiveBoard> getLiveBoards(Tournament tournament)
	{
		return tournaments.get(tournament.getUuid()).getLiveBoards();
	}

	@Override
	public DefaultLiveBoard getLiveBoard(Tournament tournament, int nr)
	{
		return tournaments.get(tournament.getUuid()).getLiveBoard(nr);
	}

	@Override
	public LiveBoard getLiveBoard(EBoardId id)
	{
		return eBoards.get(id);
	}
	
	public Collection<DefaultLiveTournament> getLiveTournaments()
	{
		return tournaments.values();
	}
	
	public DefaultLiveTournament getLiveTournament(Tournament tournament)
	{
		return tournaments.get(tournament.getUuid());
	}

	void add(DefaultLiveBoard board)
	{
		DefaultLiveBoard old;
		// The put happens under the lock; a different live board that held the same id is then
		// removed from its own tournament outside the lock. Registering the same board twice
		// removes nothing.
		synchronized(eBoards)
		{
			old = eBoards.put(board.getId(),board);
		}
		if (old!=null&&old!=board) old.getLiveTournament().remove(old);
	}
	
	void remove(DefaultLiveBoard board)
	{
		// Removes only when this board still holds its id. For example, if board A was replaced by
		// B under the same id, removing A leaves B registered.
		synchronized(eBoards)
		{
			DefaultLiveBoard current = eBoards.get(board.getId());
			if (current==board)
				eBoards.remove(board.getId());
		}
	}

	public void add(EBoard eBoard)
	{
		DefaultLiveBoard liveGame = eBoards.get(eBoard.getId());
		// The two-argument game change forces the full change path in the live board, so it takes
		// on this e-board and its current game.
		if (liveGame!=null) liveGame.gameChangeEvent(eBoard,eBoard.getEGame());
	}
}
