/*
 * Defines a chess board look with light and dark blue squares, a Merida-style piece font with a
 * white-to-grey outline, and markup in two translucent colours. The base style calls createArrow
 * and createSquare with a style name, and both pick their fill through getPaint. layout builds
 * fresh nodes on each call: a black background region, the painted board and square labels, the
 * last two centred on the board pane.
 */
package com.caldetor.livechess.fx.style;

import be.priratix.ui.font.ChessFont;
import be.priratix.ui.javafx.GameBoardPane;
import be.priratix.ui.javafx.font.Figurine;
import be.priratix.ui.javafx.label.SquareLabel;
import be.priratix.ui.javafx.markup.DefaultArrowMarkup;
import be.priratix.ui.javafx.markup.DefaultSquareMarkup;
import be.priratix.ui.javafx.markup.MarkupShape;
import be.priratix.ui.javafx.style.AbstractBoardStyle;
import be.priratix.ui.javafx.style.PaintedBoard;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Paint;
import javafx.scene.paint.Stop;

public class DGTColorStyle extends AbstractBoardStyle {
	/**
	 * DARK and LIGHT are the square colours that layout passes to the painted board.
	 */
	private static Color DARK = Color.rgb(166,187,217);	
	private static Color LIGHT = Color.rgb(232,241,250);
	private static ChessFont FONT = ChessFont.load("DiagramTTMerida");
	/**
	 * A proportional horizontal gradient from white at the left edge to light grey at three
	 * quarters of the width, mirrored past the end; figurine uses it as the piece outline.
	 */
	private static LinearGradient WHITE = new LinearGradient(0.0, 0.0, 1.0, 0.0, true, CycleMethod.REFLECT, new Stop(0, Color.WHITE), new Stop(.75, Color.LIGHTGRAY));

	/**
	 * Only the style "danger" gets a half-transparent red; every other name falls to the default
	 * amber at 75% opacity.
	 */
	private Paint getPaint(String style) {
		switch(style) {
		case "danger":
			return Color.rgb(140, 0, 26, .5);
		default:
			return Color.rgb(239, 179, 76, .75);
		}
	}
	
	@Override
	protected MarkupShape createArrow(String style, int deltaX, int deltaY) {
		DefaultArrowMarkup arrow = new DefaultArrowMarkup(deltaX, deltaY);
		arrow.setFill(getPaint(style));
		return arrow;
	}

	@Override
	protected MarkupShape createSquare(String style, int deltaX, int deltaY) {
		DefaultSquareMarkup markup = new DefaultSquareMarkup(deltaX, deltaY);
		markup.setFill(getPaint(style));
		return markup;
	}

	@Override
	public Figurine figurine() {
		Figurine retv = new Figurine();
		retv.setChessFont(FONT);
		// Pieces are drawn at 85% of their default size.
		retv.setScale(.85);
		retv.setOutlinePaint(WHITE);
		return retv;
	}

	@Override
	public Collection<Node> layout() {
		List<Node> retv = new LinkedList<>();
		
		// Plain region filled black with square corners, returned first in the list.
		Region border = new Region();		
		border.setBackground(new Background(new BackgroundFill(Color.BLACK, CornerRadii.EMPTY, null)));
		
		PaintedBoard paintedBoard = new PaintedBoard();	
		paintedBoard.setWhite(LIGHT);
		paintedBoard.setBlack(DARK);
		// Centred placement on the game board pane; the border region gets no placement call.
		GameBoardPane.setPlacement(paintedBoard, Pos.CENTER);
				
		SquareLabel labels = new SquareLabel();
		GameBoardPane.setPlacement(labels, Pos.CENTER);
		
		retv.add(border);
		retv.add(paintedBoard);
		retv.add(labels);
		
		return retv;
	}

}
