/*
 * Turns a glyph or other outline into a chess figure that can be drawn at any size. The
 * constructor unions each closed subpath into a solid outline, and transform then normalises
 * shape, outline, bounds and bearings together to a unit box; callers such as TrueTypeChessSet
 * call it before using the metrics. After that, the width, height and bearing getters multiply
 * those unit sizes by a font size. text and paint draw on a copy of the Graphics2D, filling the
 * outline as a white backing and then filling the shape on top of it.
 */
package com.teldador.chess.swing.chessset;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * A <code>ShapeChessFigure</code> provides basic functionality for chessmen
 * as {@link Shape}s.
 *
 */
public class ShapeChessFigure implements ChessFigure {

    /**
     * The glyph outline as drawn, including its inner detail contours.
     */
    private Shape shape;
    /**
     * Union of every closed subpath taken as a solid area; it is filled white behind shape.
     */
    private Area outline;
    /**
     * Cached bounds of outline that the getters read, so it must be refreshed whenever outline
     * changes, as transform does.
     */
    private Rectangle2D bounds;
    private double lsb;
    private double rsb;
    
    /**
     * Creates a new ShapeChessman instance. The shape may be scaled to any size
     * without distorting the shape itself, but thickness of the shape-border.
     * @param shape the shape of this chessman.
     * @param lsb the left side bearing.
     * @param rsb the right side bearing.
     */
    public ShapeChessFigure(Shape shape, double lsb, double rsb) {
        this.shape = shape;
        this.outline = new Area();
        this.lsb = lsb;
        this.rsb = rsb;

        // Six floats hold the largest segment, a cubic with three points.
        float[] coords = new float[6];
        GeneralPath p = new GeneralPath();        
        PathIterator i = shape.getPathIterator(null);
        
        while(!i.isDone()) {
            int type = i.currentSegment(coords);
            
            switch(type) {
            case PathIterator.SEG_MOVETO:
                p.moveTo(coords[0], coords[1]);
                break;
            case PathIterator.SEG_LINETO:
                p.lineTo(coords[0], coords[1]);
                break;
            case PathIterator.SEG_QUADTO:
                p.quadTo(coords[0], coords[1], coords[2], coords[3]);
                break;
            case PathIterator.SEG_CUBICTO:
                p.curveTo(coords[0], coords[1], coords[2], coords[3], 
                    coords[4], coords[5]);
                break;
            // Each closed subpath becomes its own Area before the union, so an inner contour is
            // filled over rather than cut out of the outline.
            case PathIterator.SEG_CLOSE:
                p.closePath();
                outline.add(new Area(p));
                p = new GeneralPath();
                break;
            default:                
                break;
            }
            i.next();
        }
        
        // Until transform runs, these bounds are in the outline's original units.
        bounds = outline.getBounds2D();
    }

    /** {@inheritDoc} */
    public double getHeight(double scale) {
        return bounds.getHeight() * scale;        
    }

    /** {@inheritDoc} */
    public double getWidth(double scale) {
        return bounds.getWidth() * scale;
    }

    /** {@inheritDoc} */
    public double getLSB(double scale) {
        return lsb * scale;
    }

    /** {@inheritDoc} */
    public double getRSB(double scale) {
        return rsb * scale;
    }

    /**
     * Get the actual bounds of this <code>ShapeChessman</code> as a 
     * {@link Rectangle2D}.
     * @return the bounds.
     */
    public Rectangle2D getBounds() {
        return bounds;
    }
    
    
    /**
     * Moves the figure so its horizontal middle is at x=0 and its bottom at height/2, then scales
     * it. With TrueTypeChessSet's common height h=80 and scale 1/80, the tallest figure spans y
     * -40..40 before scaling and -0.5..0.5 after; shorter figures share the same bottom.
     */
    void transform(double height, double scale) {
        Rectangle2D bounds = outline.getBounds2D();
        double cx = bounds.getWidth() / 2;
        double cy = height / 2;

        AffineTransform tf = new AffineTransform();
        tf.scale(scale, scale);
        // The translate is concatenated after scale, so it is applied to points first and its
        // offsets are in unscaled units.
        tf.translate(-(bounds.getMinX() + cx), -(bounds.getMaxY() - cy));

        shape = tf.createTransformedShape(shape);
        outline = outline.createTransformedArea(tf);
        this.bounds =  outline.getBounds2D();
        // The bearings are scaled with the outline so that getLSB and getRSB stay in the same
        // units as getWidth.
        lsb *= scale;
        rsb *= scale;
    }

    
    /**
     * Get the {@link PathIterator} to iterate through the chessmen outline.
     * @return the path iterator.
     * @see #getOutlinePath()
     */
    public PathIterator getShapePath() {
        return shape.getPathIterator(null);
    }
    
    /**
     * Get the {@link PathIterator} to iterate through the chessmen fillable 
     * outline.
     * @return the path iterator.
     * @see #getShapePath()
     */
    public PathIterator getOutlinePath() {
        return outline.getPathIterator(null);
    }

    private Graphics2D setupText(Graphics2D g, double x, double y, double scale) {
        g = (Graphics2D) g.create();        
        double w = getWidth(scale);
        // The figure is centred on x=0 with its bottom at 0.5 units, so shifting by w/2 puts its
        // left edge at x, and y - scale/2 puts its bottom on the baseline y.
        g.translate(x + w/2, y - scale/2);
        g.scale(scale, scale);
        return g;
    }
    
    private Graphics2D setupPaint(Graphics2D g, double x, double y, double scale) {
        g = (Graphics2D) g.create();        
        g.translate(x, y);
        g.scale(scale, scale);
        return g;
    }
    
    /** {@inheritDoc} */
    public void text(Graphics2D g, double x, double y, double scale) {
        g = setupText(g, x, y, scale);
        // The caller's colour is kept so that the shape is drawn in it on top of the white
        // backing.
        Color c = g.getColor();        
        try {
            g.setColor(Color.WHITE);
            g.fill(outline);
            g.setColor(c);
            g.fill(shape);
        } finally {
            // Disposing only the copy leaves the caller's transform, colour and font untouched.
            g.dispose();
        }
    }
    
    /** {@inheritDoc} */
    public void paint(Graphics2D g, double x, double y, double scale, 
        boolean border, int alpha, boolean shade) {
        // Here x,y is the centre of the figure rather than its baseline, and the figure is drawn
        // at 90% of scale.
        g = setupPaint(g, x, y, scale * 0.9);        
        try {
            if(border) {
                g.setColor(new Color(255, 255, 255, alpha));
                // Stroke width is in unit-box coordinates, so it grows with scale.
                g.setStroke(new BasicStroke(0.08f, BasicStroke.CAP_ROUND, 
                    BasicStroke.JOIN_ROUND));
                g.draw(outline);
            }
            g.setColor(new Color(255, 255, 255, alpha));            
            if(shade) {
                // The gradient runs diagonally across the unit box, and setPaint replaces the
                // white colour set just above.
                GradientPaint gp = new GradientPaint(-0.45f, -0.1f, 
                    new Color(255, 255, 255, alpha), 
                    0.45f, 0.1f, new Color(190, 190, 190, alpha)
                );
                g.setPaint(gp);
            }         
            g.fill(outline);
            g.setColor(new Color(0, 0, 0, alpha));
            g.setStroke(new BasicStroke());
            g.fill(shape);
        } finally {
            g.dispose();
        }
    }

    /** {@inheritDoc} */
    public Shape fill() {
        return outline;
    }

    /** {@inheritDoc} */
    public Shape stroke() {
        return shape;
    }
}
