/*
 * Draws a two-part banner: a black piece with white text on the left and a coloured piece with
 * black text on the right. Between them sits a square block of coloured and black cells as wide as
 * the banner is tall. The constructor measures both texts once to fix height, ascent and total
 * width. paint re-measures the same strings, builds the two pieces as paths whose outer corner is
 * rounded at the top or the bottom, and fills the middle block with logo.
 */
package com.teldador.chess.swing.border;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * A label with a single side rounded that point to each other.
 */
public class FancyLabel {

    private Font fontLeft;
    private Font fontRight;
    private String textLeft;
    private String textRight;
    private int height;
    private int ascent;
    private int width;
    /**
     * The corner radius, and also the horizontal padding on each side of each text.
     */
    private int arc = 10;
    /**
     * True rounds the bottom outer corners, false rounds the top ones.
     */
    private boolean inverse;
    private Color color;
    
    public FancyLabel(
        Color color, Font fontLeft, String textLeft, Font fontRight, 
        String textRight, boolean inverse) 
    {
        // Null texts become empty strings so measuring and drawing still work.
        if (textLeft == null) { textLeft = ""; }
        if (textRight == null) { textRight = ""; }
        this.color = color;
        this.fontLeft = fontLeft;
        this.fontRight = fontRight;
        this.textLeft = textLeft;
        this.textRight = textRight;
        this.inverse = inverse;

        FontRenderContext frc = new FontRenderContext(null, false, false);
        Rectangle2D rectLeft = fontLeft.getStringBounds(textLeft, frc);
        Rectangle2D rectRight = fontRight.getStringBounds(textRight, frc);

        // Height is 1.15 times the taller text, and the baseline offset is 1.2 times the larger
        // ascent.
        height = (int) (1.15f * Math.max(
            rectLeft.getHeight(), rectRight.getHeight()));
        ascent = (int) (1.2f * Math.max(-rectLeft.getY(), -rectRight.getY()));
        // For example, with arc 10, text widths 50 and 40 and height 20, the width is 50 + 40 + 20
        // + 40 = 150, which matches where paint's right piece ends: 4*arc + both widths + height.
        width = (int) (rectLeft.getWidth() + rectRight.getWidth()) + height 
              + 4 * arc; 
    }
    
    public int getWidth() {
        return width;
    }
    
    public int getHeight() {
        return height;
    }
    
    public void paint(Graphics2D g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {

            FontRenderContext frc = new FontRenderContext(null, false, false);
            Rectangle2D rectLeft = fontLeft.getStringBounds(textLeft, frc);
            Rectangle2D rectRight = fontRight.getStringBounds(textRight, frc);
            
            // The y passed in is the banner's bottom edge; every shape extends upward to -height.
            g2.translate(x, y);
            
            GeneralPath p = new GeneralPath(); 
            // The left piece is 2*arc + left text width wide, with its outer-left corner rounded
            // by a quadratic curve of radius arc.
            if (inverse) {
                p.moveTo(0, -height);
                p.lineTo(0, -arc);
                p.quadTo(0, 0, arc, 0);
                p.lineTo(2*arc+rectLeft.getWidth(), 0);
                p.lineTo(2*arc+rectLeft.getWidth(), -height);
                p.lineTo(0, -height);
            } else {
                p.moveTo(0, 0);
                p.lineTo(0, -height+arc);
                p.quadTo(0, -height, arc, -height);
                p.lineTo(2*arc+rectLeft.getWidth(), -height);
                p.lineTo(2*arc+rectLeft.getWidth(), 0);
                p.lineTo(0, 0);
            }
            g2.setColor(Color.BLACK);
            g2.fill(p);
            
            // The right piece starts one banner height after the left piece ends, leaving a square
            // gap for logo.
            double ox = 2*arc+rectLeft.getWidth()+height;
            p = new GeneralPath();
            // The right piece is 2*arc + right text width wide, with its outer-right corner
            // rounded.
            if (inverse) {
                p.moveTo(ox, 0);
                p.lineTo(ox, -height);
                p.lineTo(ox+2*arc+rectRight.getWidth(), -height);
                p.lineTo(ox+2*arc+rectRight.getWidth(), -arc);
                p.quadTo(
                    ox+2*arc+rectRight.getWidth(), 0, 
                    3*arc+rectLeft.getWidth()+height+rectRight.getWidth(), 0);
                p.lineTo(ox, 0);
            } else {
                p.moveTo(ox, 0);
                p.lineTo(ox, -height);
                p.lineTo(ox+arc+rectRight.getWidth(), -height);
                p.quadTo(
                    ox+2*arc+rectRight.getWidth(), -height, 
                    4*arc+rectLeft.getWidth()+height+rectRight.getWidth(), -height+arc);
                p.lineTo(ox+2*arc+rectRight.getWidth(), 0);
                p.lineTo(ox, 0);
            }
            g2.setColor(color);
            g2.fill(p);
            
            g2.setColor(Color.WHITE);
            g2.setFont(fontLeft);
            // Left text is inset by arc and its baseline is placed ascent below the banner's top.
            g2.drawString(textLeft, arc, -height+ascent);

            g2.setColor(Color.BLACK);
            g2.setFont(fontRight);
            g2.drawString(
                textRight, 
                3*arc + height + (int) rectLeft.getWidth(), 
                -height + ascent);
            
            // Moves the origin to the start of the gap so logo draws exactly in the middle square.
            g2.translate(2*arc+rectLeft.getWidth(), 0);
            logo(g2, color);
        } finally {
            g2.dispose();
        }
    }

    /**
     * Fills a square of side height, treated as a 5 by 5 grid of cells. The first four columns get
     * a black background with coloured cells on top, the last column is filled with the colour,
     * and two black cells are set into it.
     */
    private void logo(Graphics2D g2, Color blue) {
        g2.setColor(Color.BLACK);
        g2.fillRect(0, -height, height*4/5, height);
        g2.setColor(blue);
        box(g2, 0,0);
        box(g2, 1,1);
        box(g2, 2,0);
        box(g2, 2,2);
        box(g2, 3,1);
        box(g2, 3,3);
        g2.fillRect(height*4/5, -height, height-height*4/5, height);
        g2.setColor(Color.BLACK);
        box(g2, 4,1);
        box(g2, 4,3);
    }
    
    /**
     * Fills grid cell (x, y), counting y upward from the bottom edge. Edges come from integer
     * division, so neighbouring cells meet without gaps even when height is not a multiple of 5.
     */
    private void box(Graphics2D g2, int x, int y) {
        int x0 = x*height/5;
        int y0 = y*height/5;
        int x1 = (x+1)*height/5;
        int y1 = (y+1)*height/5;
        g2.fillRect(x0, -y1, x1-x0, y1-y0);
    }
    
    public void setColor(Color color) {
        this.color = color;
    }
}
