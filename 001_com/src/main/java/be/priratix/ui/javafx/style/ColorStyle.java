/*
 * Image-textured board style: markups in one orange tone, square colours from bundled images, a
 * tiled border and square labels. The images load once from class resources, while layout builds
 * new nodes on each call that share those images.
 */
package be.priratix.ui.javafx.style;

import be.priratix.ui.javafx.GameBoardPane;
import be.priratix.ui.javafx.font.Figurine;
import be.priratix.ui.javafx.label.SquareLabel;
import be.priratix.ui.javafx.markup.DefaultArrowMarkup;
import be.priratix.ui.javafx.markup.DefaultSquareMarkup;
import be.priratix.ui.javafx.markup.MarkupShape;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.paint.ImagePattern;

public class ColorStyle extends AbstractBoardStyle {
    
    /**
     * Public static and loaded at class initialisation, so every ColorStyle and any other user
     * share the same three Image objects.
     */
    public static Image DARK = new Image(ColorStyle.class.getResourceAsStream("dark.png"));
    public static Image LIGHT = new Image(ColorStyle.class.getResourceAsStream("light.jpg"));
    public static Image BORDER = new Image(ColorStyle.class.getResourceAsStream("border.png"));
    
    @Override
    protected MarkupShape createArrow(String style, int deltaX, int deltaY) {
        DefaultArrowMarkup arrow = new DefaultArrowMarkup(deltaX, deltaY);
        arrow.setStroke(Color.rgb(0xff, 0x96, 0x46));
        arrow.setFill(Color.rgb(0xff, 0x96, 0x46, .4));
        arrow.setStrokeWidthFraction(.1);
        return arrow;
    }

    @Override
    protected MarkupShape createSquare(String style, int deltaX, int deltaY) {
        DefaultSquareMarkup markup = new DefaultSquareMarkup(deltaX, deltaY);
        markup.setStroke(Color.rgb(0xff, 0x96, 0x46));
        markup.setFill(Color.rgb(0xff, 0x96, 0x46, .4));
        markup.setStrokeWidthFraction(.1);
        return markup;
    }

    @Override
    public Figurine figurine() {
        Figurine retv = new Figurine();
        // No chess font is set here, unlike BlackWhiteStyle.
        retv.setScale(0.85);
        retv.setShadowPaint(Color.rgb(0xff, 0xff, 0xff, .3));
        return retv;
    }

    @Override
    public Collection<Node> layout() {
        List<Node> retv = new LinkedList<>();
        Region border = new Region();
        // The border region tiles its image outward from the centre and, unlike the board and the
        // labels, gets no placement.
        border.setBackground(new Background(new BackgroundImage(BORDER, BackgroundRepeat.REPEAT, BackgroundRepeat.REPEAT, BackgroundPosition.CENTER, BackgroundSize.DEFAULT)));
        PaintedBoard paintedBoard = new PaintedBoard();
        // Light squares get the light image as a pattern and dark squares the dark one; each call
        // wraps the shared images in new ImagePattern objects.
        paintedBoard.setWhite(new ImagePattern(LIGHT));
        paintedBoard.setBlack(new ImagePattern(DARK));
        GameBoardPane.setPlacement(paintedBoard, Pos.CENTER);
        SquareLabel labels = new SquareLabel();
        GameBoardPane.setPlacement(labels, Pos.CENTER);
        retv.add(border);
        retv.add(paintedBoard);
        retv.add(labels);
        return retv;
    }
}
