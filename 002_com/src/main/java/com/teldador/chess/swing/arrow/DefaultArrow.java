/*
 * Paints a filled arrow between the centres of two board squares, optionally over a faint drop
 * shadow. paint measures the two centres, builds the arrow outline once as a polygon lying along
 * the positive x axis from the origin, and hands it to drawArrow. drawArrow moves and turns a
 * fresh graphics copy so the same outline lands on the board, once for the shadow and once for the
 * fill. Equality and hashing look only at the two end squares, never at colour or shadow.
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
 * Draw the arrow pointing from a cell to another
 */
public class DefaultArrow implements Arrow {

    private static final long serialVersionUID = 1L;
    
    private Square from;
    private Square to;
    private Color fill;
    /**
     * Stays true unless the four-argument constructor turns it off.
     */
    private boolean shadow = true;
    
    /**
     * Create a default arrow with a specified fill color
     */
    public DefaultArrow(Square from, Square to, Color color) {
        this.from = from;
        this.to = to;
        this.fill = color;
    }
    
    /**
     * Create a default arrow with a specified fill color and shadow switch 
     */
    public DefaultArrow(Square from, Square to, Color color, boolean shadow) {
        this.from = from;
        this.to = to;
        this.fill = color;
        this.shadow = shadow;
    }
    
    /** {@inheritDoc} */
    public long lowSquares() { return from.mask(); }
    
    /** {@inheritDoc} */
    public Square getFrom() { return from; }
    
    /** {@inheritDoc} */
    public Square getTo() { return to; }

    /**
     * Plain Euclidean distance between two points, for example (0,0) to (3,4) gives 5.0.
     */
    public static double distance(double x0, double y0, double x1, double y1) {
        double xx = Math.pow(x0-x1, 2);
        double yy = Math.pow(y0-y1, 2);
        return Math.sqrt(xx + yy);
    }
    
    /** {@inheritDoc} */
    public void paint(ChessBoard cb, Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            // Half the preferred square size is added to each square's coordinates to reach the
            // point the arrow starts or ends at, and it also scales the head, shaft and gap.
            final int size = cb.getPreferredSquareSize() / 2;
            int x0 = cb.getSquareX(from) + size;
            int y0 = cb.getSquareY(from) + size;
            int x1 = cb.getSquareX(to) + size;
            int y1 = cb.getSquareY(to) + size;
            // With a preferred square size of 60: size 30, gap 10, shaft width 10, head length h =
            // (int)(0.866*30) = 25, head half-width 15.
            final int gap = size / 3;
            final int w = size / 3;
            // Screen y grows downward, so atan2 of the raw differences turns the x-aligned polygon
            // to face the target square.
            final double t = Math.atan2(y1-y0, x1-x0);
            // The length is cut to an int, so the tip can fall up to a pixel short.
            final int l = (int) distance(x0, y0, x1, y1);
            final int h = (int) (Math.sqrt(3) / 2 * size);

            // The shaft runs from the start centre to l-h-gap, and the head tip stops gap pixels
            // before the target centre. For squares 60 apart: the shaft ends at 25 and the tip
            // sits at 50.
            Polygon p = new Polygon();
            p.addPoint(0, w/2);
            p.addPoint(l-h-gap, w/2);
            p.addPoint(l-h-gap, size/2);
            p.addPoint(l-gap, 0);
            p.addPoint(l-h-gap, -size/2);
            p.addPoint(l-h-gap, -w/2);
            p.addPoint(0, -w/2);
            
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setStroke(new BasicStroke(size/10.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            
            if (shadow) {
                // Shift by size/8 (3 px when size is 30) in both axes, in black at alpha 48, so
                // the shadow peeks out below and to the right.
                int shift = size/8;
                drawArrow(g2, x0+shift, y0+shift, t, new Color(0,0,0,48), p);
            }
            drawArrow(g2, x0, y0, t, fill, p);
        } finally {
            g2.dispose();
        }
    }

    private void drawArrow(Graphics2D g2,
            int x, int y, double t, Color fill, Polygon p) 
    {
        // A separate copy per call, so the translate and rotate of the shadow pass do not stack
        // onto the fill pass.
        Graphics2D g = (Graphics2D) g2.create();
        try {
            g.setColor(fill);
            g.translate(x, y);
            g.rotate(t);
            g.fillPolygon(p);
        } finally {
            g.dispose();
        }
    }
    
    
    /**
     * If arrow include the given low
     */
    public boolean matches(Square s) {
        // Compares by reference, so only the same Square instance counts.
        return (s == from || s == to);
    }
    
    /**
     * Get the arrow fill color
     */
    public Color getFill() {
        return fill;
    }
    
    /**
     * Set the arrow fill color
     */
    public void setFill(Color fill) {
        this.fill = fill;
    }

    @Override
    public int hashCode() {
        // XOR is symmetric, so A-to-B and B-to-A share a hash even though equals tells them apart;
        // that is allowed, as equal arrows still get equal hashes.
        return from.hashCode() ^ to.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DefaultArrow) {
            DefaultArrow a = (DefaultArrow) o;
            // Direction matters here: an arrow from A to B is not equal to one from B to A.
            if (a.from == from && a.to == to) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
}
