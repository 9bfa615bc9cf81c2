/*
 * Shows one side's time in a label stacked over an invisible "00:00:00" placeholder, so the pane
 * keeps the width of that text while the visible text changes.
 */
package com.caldetor.chess.javafx.dgt;

import com.caldetor.dgt.ChessClock;

import javafx.beans.property.ObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Paint;

public class ClockTimeLabel extends StackPane {
	private Label visibleText;
	public final void setTextFill(Paint value) {
		visibleText.setTextFill(value);
	}
	public final Paint getTextFill() {
		return visibleText.getTextFill();
	}
	
	public final ObjectProperty<Paint> textFillProperty() {
		return visibleText.textFillProperty();
	}
	ClockTimeLabel() {
		visibleText = new Label();
		Label placeholder = new Label("00:00:00");
		placeholder.setVisible(false);
		getChildren().setAll(visibleText,placeholder);
		placeholder.setAlignment(Pos.BASELINE_CENTER);
		visibleText.setAlignment(Pos.BASELINE_CENTER);
	}
	
	/**
	 * Null clears the text. A running time passes ' ' when cycle is true and '.' otherwise to
	 * Time.toString, so that character alternates on each blink; a stopped time always gets '.'.
	 */
	public void updateTime(long now, final ChessClock.Time time, boolean cycle) {
		if (time == null)
			visibleText.setText(null);
		else if (time.isRunning())
			visibleText.setText(time.toString(now, cycle?' ':'.'));
		else
			visibleText.setText(time.toString('.'));
	}
}
