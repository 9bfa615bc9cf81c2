/*
 * Monochrome board style: black-outlined markups on a hatched board, with figurines that all use
 * one font loaded once for the class.
 */
package be.priratix.ui.javafx.style;

import be.priratix.ui.font.ChessFont;
import be.priratix.ui.javafx.GameBoardPane;
import be.priratix.ui.javafx.font.Figurine;
import be.priratix.ui.javafx.markup.DefaultArrowMarkup;
import be.priratix.ui.javafx.markup.DefaultSquareMarkup;

import java.util.Collection;
import java.util.Collections;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.paint.Color;

public class BlackWhiteStyle extends AbstractBoardStyle {

    /**
     * Loaded once when the class initialises and shared by every figurine this style creates.
     */
    private static ChessFont font = ChessFont.load("DiagramTTMerida");

    @Override
    public DefaultArrowMarkup createArrow(String type, int deltaX, int deltaY) {
        // The type argument is ignored; every arrow gets a black outline, a 60% opaque white fill
        // and a stroke one twentieth of a square.
        DefaultArrowMarkup arrow = new DefaultArrowMarkup(deltaX, deltaY);
        arrow.setStroke(Color.BLACK);
        arrow.setFill(Color.rgb(0xff, 0xff, 0xff, .6));
        arrow.setStrokeWidthFraction(.05);
        return arrow;
    }

    @Override
    public DefaultSquareMarkup createSquare(String type, int deltaX, int deltaY) {
        DefaultSquareMarkup markup = new DefaultSquareMarkup(deltaX, deltaY);
        markup.setStroke(Color.BLACK);
        // A null fill leaves the square markup as an outline only.
        markup.setFill(null);
        markup.setStrokeWidthFraction(.05);
        return markup;
    }
    
    @Override
    public Figurine figurine() {
        Figurine retv = new Figurine();
        retv.setChessFont(font);
        retv.setScale(.9);
        retv.setShadowPaint(Color.rgb(0xff, 0xff, 0xff));
        return retv;
    }

    @Override
    public Collection<Node> layout() {
        // Returns a single centred node; each call builds a new HatchedBoard.
        return Collections.singletonList(GameBoardPane.setPlacement(new HatchedBoard(), Pos.CENTER));
    }
}
