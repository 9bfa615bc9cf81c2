/*
 * Paints a straight translucent bar linking the centres of two board squares. paint measures the
 * two centres, builds an axis-aligned rectangle along the positive x axis, and then translates and
 * rotates its graphics copy so the rectangle lies between the squares. Unlike the arrow, a line
 * reports no low squares, paints nothing when its fill is null, and counts as equal whichever way
 * round its ends were given.
 */
package com.teldador.chess.swing.arrow;

import com.teldador.chess.core.Square;
import com.teldador.chess.swing.ChessBoard;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

/**
 * Draw a line from a cell to another
 */
public class DefaultLine implements Arrow {

    private static final long serialVersionUID = 1L;
    
    private Square from;
    private Square to;
    /**
     * Semi-transparent yellow (alpha 192 of 255), used when the two-argument constructor is
     * called.
     */
    private Color fill = new Color(255, 255, 0, 192);
    
    /**
     * Create a default line
     */
    public DefaultLine(Square from, Square to) {
        this.from = from;
        this.to = to;
    }
    
    /**
     * Create a default line with a specified fill color 
     */
    public DefaultLine(Square from, Square to, Color color) {
        this.from = from;
        this.to = to;
        this.fill = color;
    }
    
    /** {@inheritDoc} */
    public long lowSquares() { return 0; }
    
    /** {@inheritDoc} */
    public Square getFrom() { return from; }
    
    /** {@inheritDoc} */
    public Square getTo() { return to; }
    
    public static double distance(double x0, double y0, double x1, double y1) {
        double xx = Math.pow(x0-x1, 2);
        double yy = Math.pow(y0-y1, 2);
        return Math.sqrt(xx + yy);
    }
    
    /** {@inheritDoc} */
    public void paint(ChessBoard cb, Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            // Half the preferred square size, added to square coordinates to get the end points.
            final int size = cb.getPreferredSquareSize() / 2;
            final int x0 = cb.getSquareX(from) + size;
            final int y0 = cb.getSquareY(from) + size;
            final int x1 = cb.getSquareX(to) + size;
            final int y1 = cb.getSquareY(to) + size;
            // The half-thickness: preferred size 60 gives w = 5, so the bar is 10 px thick.
            final int w = cb.getPreferredSquareSize() / 12;
            final double t = Math.atan2(y1-y0, x1-x0);
            final int l = (int) distance(x0, y0, x1, y1);

            // The rectangle runs from -w to l+w, so it overshoots each end point by w and the ends
            // come out square rather than stopping exactly at the centres.
            Polygon p = new Polygon();
            p.addPoint(-w, -w);
            p.addPoint(l+w, -w);
            p.addPoint(l+w, w);
            p.addPoint(-w, w);
            
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Translate before rotate, so the turn happens around the start centre.
            g2.translate(x0 , y0);
            g2.rotate(t);
            g2.setStroke(new BasicStroke(size/10.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            
            // A null fill is allowed and simply leaves the line invisible.
            if (fill != null) {
                g2.setColor(fill);
                g2.fillPolygon(p);
            }
        } finally {
            g2.dispose();
        }
    }

    /**
     * If line include the given low
     */
    public boolean matches(Square s) {
        return (s == from || s == to);
    }
    
    /**
     * Get the line fill color
     */
    public Color getFill() {
        return fill;
    }
    
    /**
     * Set the line fill color
     */
    public void setFill(Color fill) {
        this.fill = fill;
    }
    @Override
    public int hashCode() {
        // Symmetric XOR keeps this consistent with equals, which treats reversed ends as equal.
        return from.hashCode() ^ to.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DefaultLine) {
            DefaultLine a = (DefaultLine) o;
            // Undirected: a line from A to B equals one from B to A.
            if ((a.from == from && a.to == to)
              || (a.from == to && a.to == from)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
}
