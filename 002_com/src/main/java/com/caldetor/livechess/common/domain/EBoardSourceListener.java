package com.caldetor.livechess.common.domain;

/**
 * Interface for EBoard source listeners
 */
public interface EBoardSourceListener
{
    /**
     * Report that {@link EBoard} instance has been added
     *  
     * @param eBoardSource the EBoard source that this EBoard belongs to
     * @param eBoard the eBoard
     */
    void eboardAdded(EBoardSource eBoardSource, EBoard eBoard);

    /**
     * Report that {@link EBoard} instance has been removed
     *  
     * @param eBoardSource the EBoard source that this EBoard belongs to
     * @param eBoard the eBoard
     */
    void eboardRemoved(EBoardSource eBoardSource, EBoard eBoard);

    /**
     * @param eBoardSource
     */
    void eboardSourceChanged(EBoardSource eBoardSource);
}
