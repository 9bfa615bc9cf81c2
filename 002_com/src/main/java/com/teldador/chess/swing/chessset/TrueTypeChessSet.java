package com.teldador.chess.swing.chessset;

import com.teldador.chess.core.Piece;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A true type chessset.
 */
public class TrueTypeChessSet extends ChessSet {
   
    private Map<Piece, ShapeChessFigure> map = new HashMap<Piece, ShapeChessFigure>();    
    private Map<Piece, Character> codes = new HashMap<Piece, Character>();
    private Font font;
    /**
     * Glyphs are read at F*100 points; the normalization in setup divides this size out again.
     */
    private static final double F = 1;

    /**
     * Creates a new TrueTypeFontChessSet instance.
     * @param file the file to use.
     * @throws java.awt.FontFormatException if the font is not a true type font.
     * @throws IOException if the font could not be created.
     */
    public TrueTypeChessSet(File file) 
    throws FontFormatException, IOException {
        this(file, "rnbqkptmvwlo");
    }
    
    /**
     * Creates a new TrueTypeFontChessSet instance. The <var>font</var>-argument
     * specifies the chess letters within the given font.
     * @param file the file to use.
     * @param font the character codes to use. This argument uses <var>rnbqkp</var>
     * for capital letters and one of <var>mtvwlo</var> for the lowercase 
     * equivalents, although with different codes.
     * @throws java.awt.FontFormatException if the font is not a true type font.
     * @throws IOException if the font could not be created.
     */
    public TrueTypeChessSet(File file, String font) 
    throws FontFormatException, IOException {
        this.font = Font.createFont(Font.TRUETYPE_FONT, file);
        setup(font);
    }
    
    /**
     * Creates a new TrueTypeFontChessSet instance.
     * @param is the stream to use.
     * @throws java.awt.FontFormatException if the font is not a true type font.
     * @throws IOException if the font could not be created.
     */
    public TrueTypeChessSet(InputStream is) 
    throws FontFormatException, IOException {
        this(is, "rnbqkptmvwlo");
    }
    
    /**
     * Creates a new TrueTypeFontChessSet instance. The <var>font</var>-argument
     * specifies the chess letters within the given font.
     * @param is the stream to use.
     * @param font the character codes to use. This argument uses <var>rnbqkp</var>
     * for capital letters and one of <var>mtvwlo</var> for the lowercase 
     * equivalents, although with different codes.
     * @throws java.awt.FontFormatException if the font is not a true type font.
     * @throws IOException if the font could not be created.
     */
    public TrueTypeChessSet(InputStream is, String font) 
    throws FontFormatException, IOException {        
        this.font = Font.createFont(Font.TRUETYPE_FONT, is);
        setup(font);        
    }

    /**
     * fonts needs at least twelve characters; a shorter string throws
     * StringIndexOutOfBoundsException.
     */
    private void setup(String fonts) {
        font = font.deriveFont((float)(F * 100));
                
        createFont(Piece.WhiteRook, fonts.charAt(0));
        createFont(Piece.WhiteKnight, fonts.charAt(1));
        createFont(Piece.WhiteBishop, fonts.charAt(2));
        createFont(Piece.WhiteQueen, fonts.charAt(3));
        createFont(Piece.WhiteKing, fonts.charAt(4));
        createFont(Piece.WhitePawn, fonts.charAt(5));
                               
        createFont(Piece.BlackRook, fonts.charAt(6));
        createFont(Piece.BlackKnight, fonts.charAt(7));
        createFont(Piece.BlackBishop, fonts.charAt(8));
        createFont(Piece.BlackQueen, fonts.charAt(9));
        createFont(Piece.BlackKing, fonts.charAt(10));
        createFont(Piece.BlackPawn, fonts.charAt(11));                

        // Takes the largest width and height over all figures, so this must run after all twelve
        // are created.
        double w = 0;
        double h = 0;
        for(ShapeChessFigure figure : map.values()) {
            Rectangle2D bounds = figure.getBounds();
            if(bounds.getHeight()>h) h = bounds.getHeight();
            if(bounds.getWidth()>w) w = bounds.getWidth();
        }
        
        // Dividing by the larger extent makes the widest or tallest figure one unit. Example: w 90
        // and h 100 give 1/100, so a glyph 50 wide becomes 0.5. Passing the common h gives all
        // figures the same bottom line.
        double scale = w > h ? w : h;
        for(ShapeChessFigure figure : map.values()) {
            figure.transform(h, 1/scale);
        }
    }
    
    /**
     * A repeated code still yields a separate figure for each piece.
     */
    private void createFont(Piece piece, char code) {                
        // Identity transform, with antialiasing and fractional metrics.
        FontRenderContext ctx = new FontRenderContext(null, true, true);                
        GlyphVector glyph = font.createGlyphVector(ctx, new char[] { code });
        GlyphMetrics metrics = glyph.getGlyphMetrics(0);
        Shape shape = glyph.getOutline();                
        // Bearings come in 100-point units and are rescaled together with the shape by transform.
        map.put(piece, new ShapeChessFigure(shape, metrics.getLSB(), 
            metrics.getRSB()));
        codes.put(piece, code);        
    }
    
    /** {@inheritDoc} */
    public ChessFigure get(Piece piece) {
        // Returns null for a piece without a figure.
        return map.get(piece);
    }
}
