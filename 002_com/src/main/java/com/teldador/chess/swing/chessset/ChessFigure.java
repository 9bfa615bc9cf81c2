package com.teldador.chess.swing.chessset;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Common interface for chess set figures in various variants.
 *
 */
public interface ChessFigure {

    /**
     * Paint the <code>ChessFigure</code>.
     * @param g the <code>Graphics2D</code> context.
     * @param x the x position.
     * @param y the y position.
     * @param scale the scale.
     * @param border show an additional border.
     * @param alpha the alpha transparency value: 255=opaque, 0=transparent
     * @param shade use some shader / gradient.
     */
    void paint(Graphics2D g, double x, double y, double scale, boolean border, int alpha, boolean shade);
    
    /**
     * Display text (ASCII or unicode piece-characters) using this
     * <code>ChessFigure</code>. 
     * This uses a stroked this shape with a white background as alternative
     * to the unicode-fonts.
     * The Color set with {@link Graphics2D#setColor(java.awt.Color)} will
     * be used for ASCII text.
     * @param g the Graphics2D context.
     * @param x the x coordinate.
     * @param y the y coordinate.
     * @param scale the scale to produce the given Font-point size.
     */
    void text(Graphics2D g, double x, double y, double scale);
    
    
    /**
     * Get the width of this chessman, according to the given point size.
     * @param fontsize the font-size.
     * @return the width in user units.
     * @see #getLSB(double)
     * @see #getRSB(double)
     * @see #getHeight(double)
     */
    double getWidth(double fontsize);
    
    /**
     * Get the height of this chessman, according to the given point size.
     * @param fontsize the font-size.
     * @return the height in user units.
     * @see #getWidth(double)
     * @see #getLSB(double)
     * @see #getRSB(double)
     */
    double getHeight(double fontsize);
    

    /**
     * Get the left side bearing of this chessman, according to the given 
     * point size.
     * @param fontsize the font-size.
     * @return the lsb in user units.
     * @see #getRSB(double)    
     * @see #getHeight(double)
     * @see #getWidth(double)
     */
    double getLSB(double fontsize);
    
    /**
     * Get the right side bearing of this chessman, according to the given 
     * point size.
     * @param fontsize the font-size.
     * @return the rsb in user units.
     * @see #getLSB(double)    
     * @see #getHeight(double)
     * @see #getWidth(double)
     */
    double getRSB(double fontsize);
    
    /**
     * Get the filled outline of this chessman. 
     * This area contains the chessman-figure without the actual inner 
     * border. It can be useful to create custom shaders.
     * @return the filled outline of this chessman.
     * @see #stroke()
     */
    Shape fill();

    /**
     * Get the stroke outline of this chessman. 
     * @return the stroke outline of this chessman.
     * @see #fill()
     */
    Shape stroke();
}
