package com.teldador.chess.swing.box;

import com.teldador.chess.swing.chessset.ChessSet;
import com.caldetor.common.ui.box.Box;
import com.caldetor.common.ui.box.panel.BoxPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;

/**
 * Chess Figure capable {@link Box} implementation.
 */
public class ChessBox extends Box {

    /**
     * Shared by all boxes so every measurement uses the same identity transform, with antialiasing
     * and without fractional metrics.
     */
    private static FontRenderContext ctx = new FontRenderContext(new AffineTransform(), true, false);
    private String text;
    private Color color;
    private Font font;
    private boolean white;
    private int advance;


    /**
     * Creates a new ChessBox instance.
     * @param text the text to show.
     * @param font the Font to use.
     * @param color the Color to use.
     */
    public ChessBox(String text, Font font, Color color, boolean white) {
        this.text = text;
        this.color = color;
        this.font = font;
        this.white = white;
    }
    
    /**
     * Leaves color and font null; a font must be set before bounds() can measure the text.
     */
    public ChessBox(String text, boolean white) {
        this.text = text;
        this.white = white;
    }

    public ChessBox(String text, Color color, boolean white) {
        this.text = text;
        this.color = color;
        this.white = white;
    }

    /**
     * Get the currently used font.
     * @return the font.
     * @see #setFont(java.awt.Font)
     */
    public Font getFont() {
        return font;
    }
    
    /**
     * Set the Font to use.
     * @param font the font to use.
     * @see #getFont()
     */
    public void setFont(Font font) {
        this.font = font;
    }
    
    /** {@inheritDoc} */
    public Rectangle bounds() {
        Rectangle rect = ChessSet.current().getBounds(text, font, ctx, white).getBounds();
        // paint() shifts the text by the offset stored by the last bounds() call, while the box
        // itself reports x 0. Before any bounds() call the offset is 0.
        advance = rect.x;
        rect.x = 0;
        return rect;
    }

    /** {@inheritDoc} */
    public void paint(BoxPanel panel, Graphics2D g, int x, int y) {
        super.paint(panel, g, x, y);
        g.setColor(color);
        g.setFont(font);
        ChessSet.current().text(g, x + advance, y, text, white);
    }

    /** {@inheritDoc} */
    public void setColor(Color color) {
        this.color = color;
    }

    /** {@inheritDoc} */
    public Color getColor() {
        return color;
    }
}
