package com.teldador.chess.swing.arrow;

import com.teldador.chess.core.Square;
import com.teldador.chess.swing.ChessBoard;

import java.awt.Graphics;
import java.io.Serializable;

public interface Arrow extends Serializable {

    /** An array you can return if nothing is highlighted. */
    public static final Arrow[] NONE = new Arrow[0];
    
    /**
     * Paints the arrow. 
     * 
     * @param cb is the board being painted.
     * @param g is the graphics to paint with. If this is a Graphics2D, you probably should
     * call {@link Graphics#create()} to get an instance you can freely mutate.
     */
    public abstract void paint(ChessBoard cb, Graphics g);

    /**
     * Get a mask where each bit represents a square the from end of the arrow
     * exists on.
     * @return bit mask of low squares.
     */
    public abstract long lowSquares();

    /**
     * If arrow draws from one square to another, return the from end 
     */
    public Square getFrom();
    
    /**
     * If arrow draws from one square to another, return the to end 
     */
    public Square getTo();
}
