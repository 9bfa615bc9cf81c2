/*
 * Draws one chess figurine as two stacked JavaFX paths, an outline path under a fill path, looked
 * up from the current ChessFont by the single character held in the fen property. Changes to the
 * font, scale, shadow width fraction or fen request a new layout, and layoutChildren rebuilds both
 * paths from scratch at the current size through a PathBuilder. The three paints are not listened
 * to. They are bound onto the built paths instead, so recolouring takes effect without a rebuild.
 * The preferred size is kept square.
 */
package be.priratix.ui.javafx.font;

import be.priratix.ui.font.ChessFont;
import be.priratix.ui.font.FigurineParameters;
import be.priratix.ui.javafx.BoardShape;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Path;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;

public class Figurine extends BoardShape {
	private ObjectProperty<ChessFont> chessFont = new SimpleObjectProperty<ChessFont>(ChessFont.DEFAULT);
	private ObjectProperty<Paint> shadowPaint = new SimpleObjectProperty<>(null);
	private ObjectProperty<Paint> outlinePaint = new SimpleObjectProperty<>(Color.WHITE);
	private ObjectProperty<Paint> fillPaint = new SimpleObjectProperty<>(Color.BLACK);
	/**
	 * Fraction of the available square that the figurine occupies, centred by an offset: 1 fills
	 * it, while 0.8 leaves a tenth of the size on the left and top.
	 */
	private DoubleProperty scale = new SimpleDoubleProperty(1);
	/**
	 * Outline stroke width as a fraction of the scaled figurine size, not of the whole node.
	 */
	private DoubleProperty shadowWidthFraction = new SimpleDoubleProperty(0.1);
	private StringProperty fen = new SimpleStringProperty();

	/**
	 * Rebuilt on each layout, and set to null while the fen matches no figurine.
	 */
	private Path outline;
	private Path fill;

	public Figurine() {
		chessFont.addListener((observable, oldValue, newValue) -> requestLayout());
		scale.addListener((observable, oldValue, newValue) -> requestLayout());
		shadowWidthFraction.addListener((observable, oldValue, newValue) -> requestLayout());
		fen.addListener((observable, oldValue, newValue) -> requestLayout());
		setPrefSize(20.0, 20.0);
	}

	/**
	 * Reports 1 for both square dimensions to BoardShape.
	 */
	@Override
	public int getSquareHeight() {
		return 1;
	}

	@Override
	public int getSquareWidth() {
		return 1;
	}

	@Override
	protected void layoutChildren() {
		// Children are cleared first, so an invalid or unknown fen leaves the node empty rather
		// than showing a stale piece.
		getChildren().clear();

		String fenString = fen.get();
		// Only a string of exactly one character is used. A null, empty or longer string draws
		// nothing.
		if (fenString == null || fenString.length() != 1) {
			return;
		}
		char fen = fenString.charAt(0);
		double scale = this.scale.get();
		// Worked example: a 40 by 50 node with scale 0.8 gives size 40, offset 4 and fscale 32.
		// The piece is built 32 units wide and placed 4 units in from the left and top, and a
		// shadow fraction of 0.1 gives a 3.2 unit outline stroke.
		double size = Math.min(getWidth(), getHeight());
		double offset = size * (1 - scale) / 2;
		double fscale = size * scale;
		FigurineParameters figurine = this.chessFont.get().get(fen);
		if (figurine == null) {
			getChildren().removeAll();
			outline = null;
			fill = null;
		} else {
			// One builder at the scaled size is handed to both the outline lookup and the fill
			// lookup.
			PathBuilder builder = new PathBuilder(fscale);
			outline = figurine.getOutline(builder);
			fill = figurine.getFill(builder);
			// Only the outline carries a stroke, painted with shadowPaint using round joins and
			// caps. With the default null shadowPaint, no stroke shows.
			outline.setStrokeWidth(shadowWidthFraction.get() * fscale);
			outline.strokeProperty().bind(shadowPaint);
			outline.setStrokeLineJoin(StrokeLineJoin.ROUND);
			outline.setStrokeLineCap(StrokeLineCap.ROUND);
			// The fill path gets no stroke, so only its interior, painted with fillPaint, is drawn
			// over the outline.
			fill.setStroke(null);
			outline.fillProperty().bind(outlinePaint);
			fill.fillProperty().bind(fillPaint);
			outline.setLayoutX(offset);
			outline.setLayoutY(offset);
			fill.setLayoutX(offset);
			fill.setLayoutY(offset);
			// The fill is added after the outline, so it is drawn on top of it.
			getChildren().setAll(outline, fill);
		}
	}

	/**
	 * Preferred height equals the given width, and the method below does the reverse, which keeps
	 * the node square.
	 */
	@Override
	protected double computePrefHeight(double width) {
		return width;
	}

	@Override
	protected double computePrefWidth(double height) {
		return height;
	}

	public ObjectProperty<ChessFont> chessFontProperty() {
		return chessFont;
	}

	public ChessFont getChessFont() {
		return chessFontProperty().get();
	}

	public void setChessFont(ChessFont chessFont) {
		chessFontProperty().set(chessFont);
	}

	public ObjectProperty<Paint> shadowPaintProperty() {
		return shadowPaint;
	}

	public Paint getShadowPaint() {
		return shadowPaintProperty().get();
	}

	public void setShadowPaint(Paint shadowPaint) {
		shadowPaintProperty().set(shadowPaint);
	}

	public ObjectProperty<Paint> outlinePaintProperty() {
		return outlinePaint;
	}

	public Paint getOutlinePaint() {
		return outlinePaintProperty().get();
	}

	public void setOutlinePaint(Paint outlinePaint) {
		outlinePaintProperty().set(outlinePaint);
	}

	public ObjectProperty<Paint> fillPaintProperty() {
		return fillPaint;
	}

	public Paint getFillPaint() {
		return fillPaintProperty().get();
	}

	public void setFillPaint(Paint fillPaint) {
		fillPaintProperty().set(fillPaint);
	}

	public DoubleProperty scaleProperty() {
		return scale;
	}

	public double getScale() {
		return scaleProperty().get();
	}

	public void setScale(double scale) {
		scaleProperty().set(scale);
	}

	public StringProperty fenProperty() {
		return fen;
	}

	public String getFen() {
		return fenProperty().get();
	}

	public void setFen(String fen) {
		fenProperty().set(fen);
	}

	public DoubleProperty shadowWidthFractionProperty() {
		return shadowWidthFraction;
	}

	public double getShadowWidthFraction() {
		return shadowWidthFractionProperty().get();
	}

	public void setShadowWidthFraction(double shadowWidthFraction) {
		shadowWidthFractionProperty().set(shadowWidthFraction);
	}
}
