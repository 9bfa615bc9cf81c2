/*
 * A Swing border that reserves a column on the left for rank digits and a row at the bottom for
 * file letters, and can wrap another border outside that. init measures the font once to size the
 * label areas. getBorderInsets adds those sizes to any outer border's insets. paintBorder draws
 * the labels next to the board's squares and then paints the outer border around the board plus
 * its own insets. It paints only when the component is a ChessBoard.
 */
package com.teldador.chess.swing.border;

import com.teldador.chess.core.Square;
import com.teldador.chess.swing.ChessBoard;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.border.Border;

/**
 * Draw a border around with rank and file labels, 
 * and optionally another border outside that.
 */
public class ChessBorder implements Border {

    /**
     * May be null; then init leaves every label size at 0 and no labels are drawn.
     */
    private Font font;
    private Color color = Color.BLACK;
    /**
     * Null means the label column is left unpainted.
     */
    private Color back = null;
    private Border border;
    private int horizMargin;
    private int labelWidth;
    private int labelHeight;
    private int labelAscent;
    
    public ChessBorder() {
        font = new Font("SansSerif", Font.PLAIN, 12);
        init();
    }

    public ChessBorder(Font font) {
        this.font = font;
        init();
    }
    
    public ChessBorder(Border border) {
        this.font = new Font("SansSerif", Font.PLAIN, 12);
        this.border = border;
        init();
    }

    public ChessBorder(Border border, Font font) {
        this.border = border;
        this.font = font;
        init();
    }

    /**
     * The width of "0" stands in for the width of one rank digit. The bounds of "abcdefgh" give
     * the ascent, since getY is negative above the baseline, and the full text height. The margin
     * is a fifth of the font size, for example 2 px for 12 pt.
     */
    private void init() {
        if (font != null) {
            FontRenderContext frc = new FontRenderContext(null, false, false);
            Rectangle2D rows = font.getStringBounds("0", frc);
            Rectangle2D files = font.getStringBounds("abcdefgh", frc);
            labelWidth = (int) Math.ceil(rows.getWidth());
            labelAscent = (int) Math.ceil(-files.getY());
            labelHeight = labelAscent + (int) Math.ceil(files.getHeight() + files.getY());
            horizMargin = font.getSize() / 5;
        }
    }
    
    public Color getColor() {
        return color;
    }
    public void setColor(Color color) {
        this.color = color;
    }
    /**
     * Only left and bottom are reserved for labels. Outer border insets are added on every side.
     */
    public Insets getBorderInsets(Component c) {
        Insets retv = new Insets(
            0,
            labelWidth + horizMargin,
            labelHeight,
            0);
        if (border != null) {
            Insets i = border.getBorderInsets(c);
            retv.bottom += i.bottom; 
            retv.top += i.top; 
            retv.left += i.left; 
            retv.right += i.right; 
        }
        return retv;
    }

    public boolean isBorderOpaque() {
        return false;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, 
        int width, int height) 
    {
        // Square positions are needed to place labels, so any other component gets no border
        // painted at all.
        if (!(c instanceof ChessBoard)) {
            return;
        }
        
        // Paint the labels
        ChessBoard board = (ChessBoard) c;
        int size = board.getSquareSize();
        
        // Works on a copy so the font and colour changes do not leak back to the caller's
        // Graphics.
        g = g.create(); 
        Insets i = getBorderInsets(c);
        try {
            if (font != null) {
                int bx = x;
                // File letters sit on one baseline just below eight square heights from y.
                int by = y + 8*board.getSquareSize() + labelAscent;
                if (back != null) { 
                    g.setColor(back);
                    // The background covers only the rank column, not the file row.
                    g.fillRect(x, y, i.left, 8*board.getSquareSize());
                }
                g.setFont(font);
                g.setColor(color);
                // Walking the diagonal visits each file and each rank exactly once, so one loop
                // labels both edges.
                for (Square s : new Square[] {
                    Square.A1, Square.B2, Square.C3, Square.D4,
                    Square.E5, Square.F6, Square.G7, Square.H8
                }) {
                    // Centres the label within the square: with size 60 and labelWidth 7, the x
                    // offset is 26. sy puts the baseline about half a label below the square's
                    // middle.
                    int sx = board.getSquareX(s) + (size-labelWidth)/2;
                    int sy = board.getSquareY(s) + (size+labelHeight)/2;
                    // The first SAN character is the file letter and the rest is the rank digit.
                    g.drawString(s.san().substring(0, 1), sx, by);
                    g.drawString(s.san().substring(1), bx, sy);
                }
            }
            
            if (border != null) {
                // Takes the label space back out of the combined insets, leaving just the outer
                // border's own insets.
                i.left -= labelWidth + horizMargin;
                i.bottom -= labelHeight;
                int bs = 8*board.getSquareSize();
                // The outer border starts to the right of the rank column and spans eight squares
                // plus its own insets in each direction.
                int bx = x + labelWidth + horizMargin;
                int by = y;
                border.paintBorder(
                    c, g,
                    bx, by,
                    bs + i.left + i.right,
                    bs + i.top + i.bottom);
            }
        } finally {
            g.dispose();
        }
    }
    /**
     * Set the back color for the label area. Is not defined for the 
     * external label.
     */
    public void setBackground(Color color) {
        this.back = color;
    }

}
