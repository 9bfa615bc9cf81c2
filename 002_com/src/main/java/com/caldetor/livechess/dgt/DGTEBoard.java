package com.caldetor.livechess.dgt;

import com.teldador.chess.core.Board;
import com.caldetor.dgt.DGTClock;
import com.caldetor.dgt.DGTMode;
import com.caldetor.dgt.DGTTime;
import com.caldetor.livechess.common.domain.DGTEBoardId;
import com.caldetor.livechess.common.domain.EBoard;
import com.caldetor.livechess.common.domain.EBoardListener;
import com.caldetor.livechess.common.domain.EBoardResult;
import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.common.domain.EClock;
import com.caldetor.livechess.common.domain.EGame;
import com.caldetor.livechess.dgt.memory.DGTChange;
import com.caldetor.livechess.dgt.memory.DGTMemory;
import com.caldetor.livechess.dgt.memory.DGTResultChange;
import com.caldetor.util.exception.ExceptionReport;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * An abstract implementation of a DGT chess board. Every such board is identified with a <i>DGTEBoardId</i>
 * and is associated with an <i>EBoardSource</i>. This is the root class of every implementation of DGT boards
 */
public
abstract class DGTEBoard extends DGTBoard implements EBoard
{
	/**
	 * Copy-on-write, so a listener can add or remove listeners while events are being fired.
	 * Adding the same listener twice has no effect.
	 */
	private Set<EBoardListener> listeners = new CopyOnWriteArraySet<EBoardListener>();

	/** the DGT id */
	private DGTEBoardId id;

	/** up or down according to its last known state */
	private boolean alive = true;
	
	private EClock eclock;
	
	/** the clock */
	private DGTClock clock;
	
	/** the version of the firmware */
	private String version;

	/** the source of their creation */
	private EBoardSource source;

	/**
	 * Constructor of a simple board
	 * @param source the source for this board
	 * @param id the DGT id for this board
	 */
	protected
	DGTEBoard( EBoardSource source, DGTEBoardId id )
	{
		this.source = source;
		this.id = id;
	}

	/**
	 * Constructor of a simple board, with a memory, a board and an offset
	 * @param source the source for this board
	 * @param id the DGT id for this board
	 * @param memory the memory
	 * @param board the board
	 * @param offset the offset
	 */
	public
	DGTEBoard( EBoardSource source, DGTEBoardId id, DGTMemory memory, Board board, int offset )
	{
		super( memory, board, offset );
		this.source = source;
		this.id = id;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void
	addEBoardListener( EBoardListener listener )
	{
		listeners.add( listener );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void
	removeEBoardListener( EBoardListener listener )
	{
		listeners.remove( listener );
	}

	/**
	 * The DGTEBoard has not responded to a ping request
	 */
	public void
	timeout()
	{
		alive( false );
	}
	
	/**
	 * The DGTEBoard has sent a sign of life
	 */
	public void
	alive()
	{
		alive( true );
	}

	/**
	 * An exception has been caught from this board
	 * @param e the exception
	 * @param fatal true if the source board has to be considered disabled
	 */
	public void
	exception( Throwable e, boolean fatal )
	{
	    // A fatal exception disables the whole source, which also makes isAlive false. The
	    // exception is reported either way.
	    if( fatal ) { source.setEnabled( false ); }
	    ExceptionReport.caught( e );
	}

	/**
	 * Replaces the memory with the given changes and notifies the listeners of the board change.
	 */
	@Override
	public void
	set( byte[] memory )
	{
	    // An empty array is ignored entirely: memory is not reset and no listener is notified.
	    if( memory.length == 0 ) { return; }
	    Board oldBoard = getBoard();
	    super.set( memory );
	    // The old board is taken before the update, so delta gives the mask of squares that
	    // changed.
	    fireBoardChange( getEGame(), oldBoard.delta( getBoard() ) );
	}

	/**
	 * Adds the given changes to the memory and notifies the listeners of the board change.
	 */
	@Override
	public void
	add( byte[] memory )
	{
	    // Empty chunks are ignored and notify no one.
	    if( memory.length == 0 ) { return; }
	    Board oldBoard = getBoard();
	    super.add( memory );
	    // Listeners get the eGame as it is after the update, which may be a new one if the
	    // starting position was reached.
	    fireBoardChange( getEGame(), oldBoard.delta( getBoard() ) );
	}

	/**
	 * @param change the change
	 */
	@Override
	protected void
	onChange( DGTChange change )
	{
		if( change instanceof DGTResultChange )
		{
			// Result changes are fired during the update, before the boardChange that add and set
			// fire afterwards.
			fireResultChange( getEGame(), ((DGTResultChange)change).getResult() );
		}
		super.onChange( change );
	}

	/**
	 * @param dgt the information from the clock of this DGTEBoard
	 */
	public void
	clock( DGTClock dgt )
	{
		boolean fire;
		// The first reading fires only if it is non-null. Later readings fire on a state change,
		// or on a change in seconds while the clock was stopped.
		if( clock == null )
		{
			fire = dgt != null;
		}
		else
		{
			fire = clock.isStateChanged( dgt ) || timeChange( clock, dgt );
		}
		if( dgt == null )
		{
			eclock = null;
		}
		else
		{
			// eclock is rebuilt on every reading, even when no event fires, so getEClock is always
			// current.
			eclock = create( dgt, isReverse() ? DGTMode.REVERSE : DGTMode.NORMAL );	
		}
		if( fire )
		{
			// The stored clock changes only when an event fires, so later readings are compared
			// with the last reading that was reported.
			clock = dgt;
			for( EBoardListener l: listeners )
			{
				l.clockChange( this );
			}
		}
	}
		
	/**
	 * @param clock the initial clock, which is never null
	 * @param newClock the clock that is tested for difference 
	 * @return true if there is a noticeable difference
	 */
	private boolean
	timeChange( DGTClock clock, DGTClock newClock )
	{
		// While the previous reading was running, changes in seconds never fire. Only state
		// changes do, so a running clock does not notify on every tick.
		if( clock.isRunning() ) { return false; }
		return
			clock.left().getSeconds() != newClock.left().getSeconds() ||
			clock.right().getSeconds() != newClock.right().getSeconds();
	}
		
	/**
	 * Convenient method that transform a DGTClock to a EClock configured for the orientation of the board
	 * @param dgt the clock
	 * @param dgtMode which mode is being used
	 * @return the corresponding EClock
	 */
	private EClock
	create( DGTClock dgt, DGTMode dgtMode )
	{
		// white and black are taken through the mode, which follows the board orientation.
		DGTTime white = dgt.white( dgtMode );
		DGTTime black = dgt.black( dgtMode );
		return new EClock(
				white.getSeconds(),
				black.getSeconds(),
				dgt.getTimeRetrieved(),
				dgt.isBatteryEmpty(),
				dgt.isRunning(),
				white.isActive(),
				white.isFlag(),
				black.isActive(),
				black.isFlag() );
	}

	/**
	 * Update the version for this DGTEBoard
	 * @param version the version
	 */
	public void
	version( String version )
	{
		this.version = version;
	}
	
	/**
	 * @return A description for this DGTEBoard
	 */
	@Override
	public String
	getInformation()
	{
		return version;
	}
	
	/**
	 * Sets the alive state and notifies the listeners when it changes
	 * @param alive the new state
	 */
	public void
	alive( boolean alive )
	{
		// Listeners are notified only when the state actually flips.
		if( this.alive == alive ) { return; }
		this.alive = alive;
		for( EBoardListener l: listeners )
		{
			l.stateChange( this );
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public DGTEBoardId
	getId()
	{
		return id;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean
	isAlive()
	{
		// Alive also requires an enabled source, whatever pings arrive.
		return alive && source.isEnabled();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public EClock
	getEClock()
	{
		return eclock;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EBoardSource
	getEBoardSource()
	{
		return source;
	}

	/**
	 * convenient method
	 * @param game the current eGame
	 * @param mask the position mask
	 */
	void
	fireBoardChange( EGame game, long mask )
	{
		for( EBoardListener l: listeners )
		{
			l.boardChange( this, game, mask );
		}
	}

	/**
	 * convenient method
	 * @param game the current eGame
	 * @param result the current result
	 */
	private void
	fireResultChange( DGTEGame game, EBoardResult result )
	{
		for( EBoardListener l: listeners )
		{
			l.resultChange( this, game, result );
		}
	}
}
