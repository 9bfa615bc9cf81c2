/*
 * Shows the eight rank digits of a chessboard as a column of labels that share the column height,
 * reading 8 to 1 from top to bottom, or 1 to 8 when flipped. Changing margin or flipped rebuilds
 * all eight labels. Font and fill are bound into each label, so they update in place without a
 * rebuild.
 */
package be.priratix.ui.javafx.label;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;

public class VerticalLabel extends VBox {
	/**
	 * A negative size in Font.font selects the platform default font size.
	 */
	private static Font FONT = Font.font("SansSerif", FontWeight.BOLD, FontPosture.REGULAR, -1);

	private ObjectProperty<Paint> fill = new SimpleObjectProperty<Paint>(Color.BLACK);
	private ObjectProperty<Font> font = new SimpleObjectProperty<Font>(FONT);
	private DoubleProperty margin = new SimpleDoubleProperty(3.0);
	private BooleanProperty flipped = new SimpleBooleanProperty(false);

	public VerticalLabel() {
		margin.addListener(o -> setup());
		flipped.addListener(o -> setup());
		setup();
	}

	private void setup() {
		// Old labels are removed before the eight new ones are added, so a rebuild never piles
		// labels up.
		getChildren().clear();
		double margin = this.margin.get();
		for (int i = 0; i < 8; i++) {
			Label label = new Label();
			label.fontProperty().bind(font);
			label.textFillProperty().bind(fill);
			label.setAlignment(Pos.CENTER);
			label.setText(Character.toString(text(i)));
			// The margin pads only to the left and right of each digit.
			label.setPadding(new Insets(0, margin, 0, margin));
			// An unbounded maximum height together with Vgrow ALWAYS lets every label stretch to
			// take a share of the spare column height.
			label.setMaxHeight(Double.MAX_VALUE);
			VBox.setVgrow(label, Priority.ALWAYS);
			getChildren().add(label);
		}
	}

	/**
	 * Index 0 is the top label: it reads '8' normally and '1' when flipped, while index 7 reads
	 * '1', or '8' when flipped.
	 */
	private char text(int i) {
		if (flipped.get()) {
			return (char) ('1' + i);
		}
		return (char) ('8' - i);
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

	public BooleanProperty flippedProperty() {
		return flipped;
	}

	public boolean isFlipped() {
		return flippedProperty().get();
	}

	public void setFlipped(boolean flipped) {
		flippedProperty().set(flipped);
	}

	public DoubleProperty marginProperty() {
		return margin;
	}

	public double getMargin() {
		return marginProperty().get();
	}

	public void setMargin(double margin) {
		marginProperty().set(margin);
	}
}
