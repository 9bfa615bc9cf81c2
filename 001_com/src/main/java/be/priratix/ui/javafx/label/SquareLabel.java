/*
 * Draws file letters along the bottom and rank digits down the left of an eight by eight board,
 * sized from the node's smaller side. Every property change requests a layout. layoutChildren then
 * recreates all sixteen Text nodes, with a font sized as a fraction of one square, and positions
 * them with translations. No children exist until the first layout pass.
 */
package be.priratix.ui.javafx.label;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Bounds;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class SquareLabel extends Region {
	private static Font FONT = Font.font("SansSerif", FontWeight.NORMAL, FontPosture.REGULAR, -1);

	private ObjectProperty<Paint> fill = new SimpleObjectProperty<Paint>(Color.BLACK);
	private ObjectProperty<Font> font = new SimpleObjectProperty<Font>(FONT);
	/**
	 * Font size and margin are fractions of one square's side, not of the whole board.
	 */
	private DoubleProperty fontSizeFraction = new SimpleDoubleProperty(0.25);
	private DoubleProperty marginFraction = new SimpleDoubleProperty(0.05);
	private BooleanProperty flipped = new SimpleBooleanProperty(false);

	public SquareLabel() {
		fill.addListener(event -> requestLayout());
		font.addListener(event -> requestLayout());
		fontSizeFraction.addListener(event -> requestLayout());
		marginFraction.addListener(event -> requestLayout());
		flipped.addListener(event -> requestLayout());
	}

	@Override
	protected void layoutChildren() {
		// Worked example: a 400 by 480 node gives squareSize 50, margin 2.5 and font size 12.5.
		double squareSize = Math.min(getWidth(), getHeight()) / 8.0;
		double margin = marginFraction.get() * squareSize;
		double fontsize = fontSizeFraction.get() * squareSize;
		getChildren().clear();
		// Only the name of the font property is kept, and its size is replaced by the computed
		// one.
		Font font = new Font(this.font.get().getName(), fontsize);
		for (int file = 0; file < 8; file++) {
			Text label = new Text();
			label.setFont(font);
			label.setText(Character.toString(file(file)));
			label.fillProperty().bind(fill);

			// The bounds are read right after the font and text are set, to measure the text for
			// alignment.
			Bounds bounds = label.getBoundsInLocal();
			// Each letter is right-aligned in the bottom-right corner of its column. For file 0
			// with 50-unit squares, a 2.5 margin and a text width of 7, x is 50 - 2.5 - 7 = 40.5,
			// and y puts the baseline 2.5 above the board's bottom edge at 400.
			label.setTranslateX((squareSize * (file + 1)) - margin - bounds.getWidth());
			label.setTranslateY(squareSize * 8.0 - margin);

			getChildren().add(label);
		}
		for (int rank = 0; rank < 8; rank++) {
			Text label = new Text();
			label.setFont(font);
			label.setText(Character.toString(rank(rank)));
			label.fillProperty().bind(fill);


			Bounds bounds = label.getBoundsInLocal();
			label.setTranslateX(margin);
			// Text is positioned by its baseline, and getMinY is negative above the baseline.
			// Subtracting it puts the top of the digit one margin below the top of its rank's
			// square.
			label.setTranslateY(squareSize * rank + margin - bounds.getMinY());

			getChildren().add(label);
		}
	}

	/**
	 * Rank index 0 is the top row: it reads '8' normally and '1' when flipped.
	 */
	private char rank(int i) {
		if (flipped.get()) {
			return (char) ('1' + i);
		}
		return (char) ('8' - i);
	}

	/**
	 * File index 0 is the leftmost column: it reads 'a' normally and 'h' when flipped.
	 */
	private char file(int i) {
		if (flipped.get()) {
			return (char) ('h' - i);
		}
		return (char) ('a' + i);
	}

	public ObjectProperty<Paint> fillProperty() {
		return fill;
	}

	public Paint getFill() {
		return fillProperty().get();
	}

	public void setFill(Paint fill) {
		fillProperty().set(fill);
	}

	public ObjectProperty<Font> fontProperty() {
		return font;
	}

	public Font getFont() {
		return fontProperty().get();
	}

	public void setFont(Font font) {
		fontProperty().set(font);
	}

	public DoubleProperty fontSizeFractionProperty() {
		return fontSizeFraction;
	}

	public double getFontSizeFraction() {
		return fontSizeFractionProperty().get();
	}

	public void setFontSizeFraction(double fontSizeFraction) {
		fontSizeFractionProperty().set(fontSizeFraction);
	}

	public DoubleProperty marginFractionProperty() {
		return marginFraction;
	}

	public double getMarginFraction() {
		return marginFractionProperty().get();
	}

	public void setMarginFraction(double marginFraction) {
		marginFractionProperty().set(marginFraction);
	}

	public BooleanProperty flippedProperty() {
		return flipped;
	}

	public boolean isFlipped() {
		return flippedProperty().get();
	}

	public void setFlipped(boolean flipped) {
		flippedProperty().set(flipped);
	}

}
