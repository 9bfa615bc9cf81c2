package com.teldador.chess.swing.chessset;

import com.teldador.chess.core.Piece;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;

/**
 * A chessset interface. It should be implemented to provide custom
 * chessmen figures.
 *
 */
public abstract class ChessSet {

    /**
     * Set once during class initialization. A font that cannot be read or parsed makes that
     * initialization fail with a RuntimeException.
     */
    private static ChessSet current;
    
    static {
        try {
            // Resolves to the package path, for example
            // "com/teldador/chess/swing/chessset/MERIFONT.TTF", and is loaded from the class path.
            String name = ChessSet.class.getPackage().getName().replace('.', 
                '/').concat("/MERIFONT.TTF");
            InputStream is = ChessSet.class.getClassLoader().
                getResourceAsStream(name);           
            try {
                // Twelve glyph codes: white rook, knight, bishop, queen, king and pawn, then black
                // in the same order.
                current = new TrueTypeChessSet(is, "rnbqkptmvwlo");
            } finally {
                is.close();
            }
        } catch(FontFormatException e) {                        
            throw new RuntimeException(e);
        } catch(IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Get the current ChessSet.
     * @return the ChessSet.
     */
    public static ChessSet current() {
        return current;
    }

    /**
     * Get a <code>ChessFigure</code> for an arbitrary <code>Piece</code>.
     * Every piece of a chessset should implement this method.
     * It may either use fonts, shapes or any other capable graphics object.
     * @param piece the piece.
     * @return the corresponding figure.
     */
    public abstract ChessFigure get(Piece piece);
    
    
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
     * @param text the text to display.
     */
    public void text(Graphics2D g, int x, int y, String text, boolean white) {
        // "O-O-O" is replaced first because "O-O" is a prefix of it; the other order would leave a
        // stray "-O". getBounds repeats these replacements so measured and painted widths agree.
        text = text.replace("O-O-O", white ? "\u2656...\u2654" : "\u265c...\u265a");
        text = text.replace("O-O", white ? "\u2654..\u2656" : "\u265a..\u265c");

        Color col = g.getColor();
        Font font = g.getFont();
        int size = font.getSize();
        FontRenderContext frc = g.getFontRenderContext();
        int length = text.length();
        int start = 0;
        
        // Plain runs are drawn in the caller's color and font. Each piece character is drawn as a
        // figure sized to the font's point size, advancing by lsb, width and rsb.
        for(int i = 0; i<length; i++) {
            char c = text.charAt(i);
            Piece p = Piece.unicode(c);
            if(p!=null) {
                if(start < i) {
                    g.setColor(col);                    
                    g.drawString(text.substring(start, i), x, y);
                    Rectangle2D rect = font.getStringBounds(
                        text.substring(start, i), frc);
                    // Truncated to int, as in getBounds, so painting and measuring advance alike.
                    x += (int) rect.getWidth();
                }
                ChessFigure cf = get(p);
                x += cf.getLSB(size);
                cf.text(g, x, y, size);
                x += cf.getWidth(size) + cf.getRSB(size);
                start = i+1;                        
            }
        }
        
        if(start != length) {
            g.setColor(col);
            g.drawString(text.substring(start, length), x, y);
        }
    }
    
    /**
     * Get the bounds for the given text.
     * @param text the text to inspect.
     * @param font the font to use.
     * @param frc the {@link FontRenderContext}.
     * @return the text bounds.
     */
    public Rectangle2D getBounds(String text, Font font, FontRenderContext frc, boolean white) {
        text = text.replace("O-O-O", white ? "\u2656...\u2654" : "\u265c...\u265a");
        text = text.replace("O-O", white ? "\u2654..\u2656" : "\u265a..\u265c");
        double rsb = 0;
        int size = font.getSize();        
        int length = text.length();
        int start = 0;
        double width = 0;
        double top = 0;
        double bottom = 0;
        for(int i = 0; i<length; i++) {
            char c = text.charAt(i);
            Piece p = Piece.unicode(c);
            if(p!=null) {
                // The previous figure's rsb is added only when something follows it, so a trailing
                // figure adds no rsb. Example: lsb 1, width 10 and rsb 2, followed by text 14.7
                // wide, gives 1+10+2+14 = 27.
                width += rsb;
                if(start < i) {           
                    Rectangle2D rect = font.getStringBounds(
                        text.substring(start, i), frc);
                    width += (int) rect.getWidth();
                    if(rect.getMaxY() > bottom) {
                        bottom = rect.getMaxY();
                    }
                    if(rect.getMinY() < top) {
                        top = rect.getMinY();
                    }
                }
                ChessFigure cf = get(p);
                width += cf.getLSB(size) + cf.getWidth(size);
                rsb = cf.getRSB(size);
                // A figure only raises top, by its full height above the baseline; it never lowers
                // bottom.
                double fh = -cf.getHeight(size); 
                if(fh < top) {
                    top = fh;
                }
                start = i+1;
            }
        }
        if(start != length) {
            Rectangle2D rect = font.getStringBounds(
                text.substring(start, length), frc);
            width += rsb;
            width += (int) rect.getWidth();
            if(rect.getMaxY() > bottom) {
                bottom = rect.getMaxY();
            }
            if(rect.getMinY() < top) {
                top = rect.getMinY();
            }
        }
        // x is always 0 and top is 0 or negative. Empty text gives an empty rectangle.
        return new Rectangle2D.Double(0, top, width, bottom-top);        
    }
}
