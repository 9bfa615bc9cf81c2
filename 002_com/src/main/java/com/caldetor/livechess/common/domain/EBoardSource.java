package com.caldetor.livechess.common.domain;

import java.util.Collection;

/**
 * Interface for EBoard source that supports a list of {@link EBoard} instances
 */
public interface EBoardSource
{
    /**
     * Add an {@link EBoardSourceListener}
     * @param listener the listener to add
     */
    void addEBoardSourceListener(EBoardSourceListener listener);

    /**
     * Remove an {@link EBoardSourceListener}
     * @param listener the listener to remove
     */
    void removeEBoardSourceListener(EBoardSourceListener listener);

    /**
     * @return the unique name for this EBoard source
     */
    String getName();

    /**
     * @return the list of EBoards
     */
    Collection<? extends EBoard> getEBoards();
    
    /**
     * @return the number of EBoards
     */
    int getEBoardCount();
    
    /**
     * @param id the id of the {@link EBoard} to return
     * @return the EBoard with the given id
     */
    EBoard getEBoard(EBoardId id);

    /**
     * Restart the EBoard detection
     */
    void detect();

    /**
     * Tell the hardware device to turn of/de-activate. 
     */
    void dispose();

    /**
     * @return true if the device is (switched on and) enabled
     */
    boolean isEnabled();
    
    /**
     * @param enabled whether to enable the device
     */
    void setEnabled(boolean enabled);

    /**
     * @return the type of the event source
     */
    String getType();
}
