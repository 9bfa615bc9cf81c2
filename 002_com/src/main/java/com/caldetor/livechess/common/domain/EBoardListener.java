package com.caldetor.livechess.common.domain;

/**
 * Interface for EBoard listeners
 */
public interface EBoardListener
{
    /**
     * Report a board change
     * 
     * @param eBoard
     * @param game
     * @param lastPly 
     */
    void boardChange(EBoard eBoard, EGame game, long lastPly);

    /**
     * Report a clock change
     * 
     * @param eBoard
     */
    void clockChange(EBoard eBoard);
    
    /**
     * Report a state change
     * 
     * @param eBoard
     */
    void stateChange(EBoard eBoard);

    /**
     * Report a result change
     * 
     * @param eBoard
     * @param game 
     * @param result 
     */
    void resultChange(EBoard eBoard, EGame game, EBoardResult result);
}
