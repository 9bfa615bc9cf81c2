package com.caldetor.livechess.dgt;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Chess;
import com.caldetor.livechess.common.domain.EClock;
import com.caldetor.livechess.dgt.memory.DGTChange;
import com.caldetor.livechess.dgt.memory.DGTChangeIterator;
import com.caldetor.livechess.dgt.memory.DGTMemory;

/**
 * This class represent a DGT board. DGT boards send only the changes in the board, so it is
 * necessary to keep track of every detail occurring on the board. Beside that it computes the
 * log of every detail occurrences.
 * <p>
 * A <i>DGTBoard</i> is made of three parts :
 * <ul>
 * <li>a memory : the memory of every single changes that occurred</li>
 * <li>the application of these changes on a given <tt>Board</tt></li>
 * <li>an extraction of these changes to compute a "meta" change notification : the DGTEGame</li>
 * </ul>
 * There is a default constructor {@link #DGTBoard()}, and a
 * full one {@link #DGTBoard(DGTMemory, Board, int)}.
 */
public
class DGTBoard
{
    /** the memory */
    private DGTMemory memory = new DGTMemory();

    /** the current eGame being handled */
    private DGTEGame egame = new DGTEGame( memory );

    /** current board */
    private Board board = Chess.BOARD_CLEAR;

    /** the last tolerated memory offset for a check of board position */
    private int offset;

    /**
     * Default constructor, no initial change is processed and board == Chess.BOARD_CLEAR
     * @see Chess#BOARD_CLEAR
     */
    public
    DGTBoard()
    {
        this.board = Chess.BOARD_CLEAR;
        this.memory = new DGTMemory();
        this.egame = new DGTEGame( memory );
    }

    /**
     * Constructor with initial memory values and an initial board value to use.
     * @param memory the memory to refer with
     * @param board the board to use as a starting point
     * @param offset the last tolerated memory offset for a check of board position
     */
    public DGTBoard( DGTMemory memory, Board board, int offset )
    {
        // The board is used as given, not cleared. offset is the baseline for the 250-byte check
        // in update.
        this.memory = memory;
        this.egame = new DGTEGame( memory );
        this.board = board;
        this.offset = offset;
    }

    /**
     * Reset memory and initial values and process the <i>changes</i> encoded bytes array
     * as a new set of changes.
     * @param changes the DGT encoded changes
     */
    public
    void set( byte[] changes )
    {
        // Starts over: empty board, fresh memory and eGame. increment is false, so the offset
        // check at the end of update is skipped.
        board = Chess.BOARD_CLEAR;
        memory = new DGTMemory();
        egame = new DGTEGame( memory );
        update( changes, false );
    }

    /**
     * Get the current clock state for this board
     * @return the current clock
     */
    public EClock
    getEClock()
    {
        // The base board has no clock. Subclasses override this.
        return null;
    }

    /**
     * Process the <i>changes</i> bytes array
     * and add it to the memory.
     * @param changes the changes received (encoded)
     */
    public void
    add( byte[] changes )
    {
        update( changes, true );
    }

    /**
     * Process the <i>changes</i> bytes array
     * and add it to the memory.
     * @param offset the offset for this changes
     * @param changes the changes received (encoded)
     */
    public void
    add( int offset, byte[] changes )
    {
        // Chunks whose offset differs from the memory's current offset are dropped without notice,
        // so only contiguous data is appended.
        if( offset != memory.getOffset() ) { return; }
        add( changes );
    }

    /**
     * Process the <i>changes</i> bytes array
     * and add it to the memory.
     * @param changes the changes received (encoded)
     * @param increment if true, the board is cleared and the last offset is moved forward when
     * an empty or starting position is reached more than 250 memory bytes after it
     */
    public void
    update( byte[] changes, boolean increment )
    {
        // Changes from the newly added bytes are replayed starting from the current board. Each
        // change carries the board after it.
        DGTChangeIterator iterator = memory.iterator( board, memory.add( changes ) );
        for( DGTChange change; (change = iterator.next()) != null; )
        {
            board = change.getBoard();
            egame.add( change );
            onChange( change );
            // Reaching the starting position closes the current eGame and reports it. Memory then
            // restarts from this change, and iteration continues over the new memory.
            if( change.getBoard().equals( Chess.BOARD_DEFAULT ) )
            {
                egame.status();
                eGameCompleted( egame );
                memory = memory.newMemory( change );
                egame = new DGTEGame( memory );
                iterator = memory.iterator();
                // The first change of the new memory is consumed without being applied, so the
                // starting position is not handled twice.
                iterator.next();
            }
        }
        // The status of the eGame still open is refreshed after the last change.
        egame.status();
        // Only on add, and only on a starting or empty board: if memory has grown more than 250
        // bytes past offset, clear() runs and offset moves up. Example: offset 100 at memory
        // offset 400 gives 300, which clears and sets offset to 400; at 350 the difference is 250
        // and nothing happens.
        if( increment && (board.equals( Chess.BOARD_DEFAULT ) || board.equals( Chess.BOARD_CLEAR )) )
        {
            int currentOffset = memory.getOffset();
            if( currentOffset - offset > 250 )
            {
                this.clear();
                offset = currentOffset;
            }
        }
    }

    /**
     * called for every valid change received, no matter if it was added by the add(byte[] changes)
     * or set(byte[] changes)
     * @param change the change
     */
    protected void
    onChange( DGTChange change )
    {
        // do nothing
    }

    /**
     * The board is being reset.
     */
    public void
    clear()
    {
        // do nothing
    }

    /**
     * @return the board
     */
    public Board
    getBoard()
    {
        return board;
    }

    /**
     * @return the current eGame
     */
    public DGTEGame
    getEGame()
    {
        return egame;
    }

    /**
     * Called every time an eGame has been completed
     * @param egame the completed eGame
     */
    public void
    eGameCompleted( DGTEGame egame )
    {

    }

    /**
     * @return true if the board is reverse (black on the bottom)
     */
    protected boolean
    isReverse()
    {
        // Orientation comes from the memory, so it follows set and the memory swap in update.
        return memory.isReverse();
    }

    /**
     * @return the memory
     */
    public DGTMemory
    memory()
    {
        return memory;
    }

    /**
     * @return the offset
     */
    public int
    getOffset()
    {
        return offset;
    }
}
