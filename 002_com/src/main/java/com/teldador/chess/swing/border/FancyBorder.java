/*
 * A Swing border that frames the board with dark strips for rank and file labels and puts a
 * two-part name-and-clock banner above and below the board. The top banner holds the black
 * player's name and clock and has rounded top corners. The bottom banner holds the white player's
 * and has rounded bottom corners. Each banner measures its size only when it is built, so init
 * rebuilds both whenever a name, a clock or the font changes. The running flags are read only at
 * paint time to brighten the side whose clock is running.
 */
package com.teldador.chess.swing.border;

import com.teldador.chess.core.Square;
import com.teldador.chess.swing.ChessBoard;
import com.caldetor.common.ui.font.FontSelector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.border.Border;

/**
 * Draw a border around with rank and file labels, 
 * and name and clock labels for both players.
 */
public class FancyBorder implements Border {

    public static final Color LOGOBLUE = new Color(0, 149, 217);
    
    private Font font;
    private Color fontColor = Color.WHITE;
    private Color color = LOGOBLUE;
    private int horizMargin;
    /**
     * Extra padding added to the label column's width and to the file row's height.
     */
    private int widthMargin = 6;
    private int heightMargin = 6;
    private int fontsize = 10;
    /**
     * Built by init; FancyBorder never paints or sizes before init has run.
     */
    private FancyLabel top;
    private int labelWidth;
    private int labelAscent;
    private int labelHeight;
    private FancyLabel bottom;
    private String whiteName;
    private String whiteClock;
    private String blackClock;
    private String blackName;
    /**
     * When false, the rank and file labels are neither measured nor drawn, but the black strips
     * are still painted.
     */
    private boolean label = true;
    private boolean blackRuns;
    private boolean whiteRuns;
    
    public FancyBorder() {
        // hintFontSize has to run first because init reads the font. hintFontSize calls init
        // itself, so init runs twice here.
        hintFontSize(fontsize);
        init();
    }
    
    public FancyBorder(boolean label) {
        // Set before hintFontSize so the first init already sees it.
        this.label = label;
        hintFontSize(fontsize);
        init();
    }

    public String getWhiteName() {
        return whiteName;
    }

    public void setWhiteName(String whiteName) {
        // Rebuilding the labels after a text change keeps the banner widths and the border insets
        // in step with the new text.
        this.whiteName = whiteName;
        init();
    }

    public String getWhiteClock() {
        return whiteClock;
    }

    public void setWhiteClock(String whiteClock) {
        this.whiteClock = whiteClock;
        init();
    }

    public String getBlackClock() {
        return blackClock;
    }

    public void setBlackClock(String blackClock) {
        this.blackClock = blackClock;
        init();
    }

    public String getBlackName() {
        return blackName;
    }

    public void setBlackName(String blackName) {
        this.blackName = blackName;
        init();
    }

    /**
     * The same measuring scheme as a plain label border, plus two banners in a font 1.6 times
     * larger.
     */
    private void init() {
        FontRenderContext frc = new FontRenderContext(null, false, false);
        
        Rectangle2D rows = font.getStringBounds("0", frc);
        Rectangle2D files = font.getStringBounds("abcdefgh", frc);

        if (label) {
            labelWidth = (int) Math.ceil(rows.getWidth());
            labelAscent = (int) Math.ceil(-files.getY());
            labelHeight = labelAscent + (int) Math.ceil(files.getHeight() + files.getY());
            horizMargin = font.getSize() / 5;
        }
        
        // For example, a 10 pt base font gives 16 pt banner text.
        Font f2 = font.deriveFont(1.6f*font.getSize());
        top = new FancyLabel(color, f2, blackName,  f2, blackClock, false);
        bottom = new FancyLabel(color, f2, whiteName, f2, whiteClock, true);
        
        horizMargin = font.getSize() / 5;
    }
    
    public Color getFontColor() {
        return fontColor;
    }
    public void setFontColor(Color color) {
        this.fontColor = color;
    }
    /**
     * Top is the black banner's height. Left is the label column plus margins. Bottom is the file
     * row, its margin and the white banner. Right is 0.
     */
    public Insets getBorderInsets(Component c) {
        return new Insets(
            top.getHeight(),
            labelWidth + horizMargin + widthMargin,
            labelHeight + heightMargin + bottom.getHeight(),
            0);
    }

    public boolean isBorderOpaque() {
        return false;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, 
        int width, int height) 
    {
        if (!(c instanceof ChessBoard)) {
            return;
        }
        
        // Paint the labels
        ChessBoard board = (ChessBoard) c;
        // The preferred size is used only to centre labels inside squares, while positions come
        // from getSquareX/getSquareY.
        int size = board.getPreferredSquareSize();
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        Insets i = getBorderInsets(c);
        try {
            if (font != null) {
                // The left edge of the label strip: the left inset to the left of the a-file.
                int bx = board.getSquareX(Square.A8) - i.left;
                int by = board.getSquareY(Square.A1) 
                       + board.getSquareSize() + labelAscent;
                g2.setColor(Color.BLACK);
                // Show a black back-rectangles
                int vx = bx; 
                int vy = board.getSquareY(Square.A8);
                int sz = board.getSquareSize() * 8;
                g2.fillRect(vx, vy, i.left, sz);
                int hx = board.getSquareX(Square.A1);
                int hy = board.getSquareY(Square.A1) + board.getSquareSize();
                
                g2.fillRect(hx, hy, sz, labelHeight + heightMargin);
                g2.fillRect(vx, hy, i.left, labelHeight + heightMargin);
                if (label) {
                    g2.setFont(font);
                    g2.setColor(fontColor);
                    for (Square s : new Square[] {
                        Square.A1, Square.B2, Square.C3, Square.D4,
                        Square.E5, Square.F6, Square.G7, Square.H8
                    }) {
                        int sx = board.getSquareX(s) + (size-labelWidth)/2;
                        int sy = board.getSquareY(s) + (size+labelHeight)/2;
                        g2.drawString(s.san().substring(0, 1), sx, by+heightMargin/2);
                        // Rank digits start halfway across the label column plus its margin.
                        g2.drawString(s.san().substring(1), bx + (labelWidth+horizMargin)/2, sy);
                    }
                }
                // The side whose clock is running is drawn in a brighter shade of the banner
                // colour.
                top.setColor(blackRuns ? color.brighter() : color);
                bottom.setColor(whiteRuns ? color.brighter() : color);
                // FancyLabel paints upward from y, so passing the board's top edge puts the black
                // banner just above the board, right-aligned with the h-file.
                top.paint(g2, hx + sz - top.getWidth(), vy);
                // The y is the bottom of the file strip plus the banner height, so the white
                // banner fills the space just below the strip, starting at the border's x.
                bottom.paint(g2, x, hy+labelHeight+heightMargin + bottom.getHeight());
            }
            
        } finally {
            g2.dispose();
        }
    }

    /**
     * Builds the font through FontSelector with the Helvetica, bold and condensed options and the
     * given size, then re-runs init to remeasure the labels and banners.
     */
    public void hintFontSize(int s) {
        this.fontsize = s;
        FontSelector sel = new FontSelector("Helvetica").bold().condensed();
        Map<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();
        map.put(TextAttribute.FAMILY, "Helvetica");
        map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        map.put(TextAttribute.WIDTH,  TextAttribute.WIDTH_CONDENSED);
        this.font = sel.size(fontsize).font();
        init();
    }

    /**
     * No init call is needed, because this flag only changes the colour at the next paint.
     */
    public void setWhiteRuns(boolean whiteRuns) {
        this.whiteRuns = whiteRuns;
    }

    public void setBlackRuns(boolean blackRuns) {
        this.blackRuns = blackRuns;
    }
}
