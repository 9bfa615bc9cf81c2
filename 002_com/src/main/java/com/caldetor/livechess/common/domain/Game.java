package com.caldetor.livechess.common.domain;

import com.teldador.chess.core.Board;

/**
 * Tournament game interface 
 */
public interface Game
{
	/**
	 * @param nr the game number within the round, counting from one
	 */
	void setNr(int nr);
	
	/**
	 * @return the game number within the round, or one if there is only one game
	 */
	int getNr();
	
    /**
     * @return the moves
     */
    String getMoves();

    /**
     * @param moves the moves to set
     */
    void setMoves(String moves);

    /**
     * @return the white
     */
    Player getWhite();

    /**
     * @param white the white to set
     */
    void setWhite(Player white);

    /**
     * @return the black
     */
    Player getBlack();

    /**
     * @param black the black to set
     */
    void setBlack(Player black);

    /**
     * @return the result
     */
    String getResult();

    /**
     * @param result the result to set
     */
    void setResult(String result);
    
    /**
     * @param round the round of this game
     */
    void setRound(Round round);

    /**
     * @return the round of this game
     */
    Round getRound();

    /** 
     * @return true if this game is live
     */
    boolean isPlaying();
    
    /**
     * @param playing whether this game is live
     */
    void setPlaying(boolean playing);

    /** 
     * @return public comments relating (only) to the game itself, e.g "Living chess"
     */
    String getComment();
    
    /**
     * @param comment the comment to set
     */
    void setComment(String comment);
    
    /**
     * @param board the board to set (DGT encoding of board setup) 
     */
    void setBoard(Board board);
    
    /**
     * @return a custom initial board setup (DGT encoding of board setup) 
     */
    Board getBoard();
    
    /**
     * @return the eclock 
     */
    EClock getClock();
    
    /**
     * @param clock the clock 
     */
	void setClock(EClock clock);
}
