package com.caldetor.livechess.common.domain;

import com.teldador.chess.core.Board;

/**
 * Interface for EBoard
 */
public interface EBoard
{
    /**
     * @param listener the listener to add
     */
    void addEBoardListener(EBoardListener listener);

    /**
     * @param listener the listener to remove
     */
    void removeEBoardListener(EBoardListener listener);

    /**
     * @return the source of this board
     */
    EBoardSource getEBoardSource();
    
    /**
     * @return the reconstructed EGame for this board
     */
    EGame getEGame();

    /**
     * @return the eboard identifier 
     */
    EBoardId getId();
    
    /**
     * @return true if board is alive
     */
    boolean isAlive();
    
    /**
     * @return the eclock
     */
    EClock getEClock();
    
    /**
     * @return the source description 
     */
    String getSource();
    
    /**
     * @return the board
     */
    Board getBoard();
    
    /**
     * update information about the quality of this board (e.g. markers)
     * @return the board quality information
     */
    String getInformation();
    
    /**
     * clear the current eboard
     */
    void clear();
    
    /**
     * @return true if board is healthy
     */
    boolean isHealthy();
}
