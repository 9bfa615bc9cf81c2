/*
 * Gives default UI parameters: a board colour style and a board width of 300, both as properties
 * that bindings can follow, plus a date converter.
 */
package com.caldetor.livechess.ui;

import be.priratix.ui.javafx.style.BoardStyle;

import com.caldetor.livechess.fx.LivechessUIParameters;
import com.caldetor.livechess.fx.style.DGTColorStyle;

import java.time.LocalDate;
import java.time.chrono.IsoChronology;
import java.time.format.FormatStyle;
import java.util.Locale;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.util.StringConverter;
import javafx.util.converter.LocalDateStringConverter;

public class DefaultUIConfig implements LivechessUIParameters {

	private ObjectProperty<BoardStyle> boardStyle = new SimpleObjectProperty<>(new DGTColorStyle());
	private DoubleProperty boardWidth = new SimpleDoubleProperty(300);

	@Override
	public ObjectProperty<BoardStyle> boardStyleProperty() {
		return boardStyle;
	}

	@Override
	public DoubleProperty boardWidthProperty() {
		return boardWidth;
	}

	@Override
	public StringConverter<LocalDate> getDateConverter() {
		// Builds a new converter on each call, using medium-length dates in the Dutch (Belgium)
		// locale with the ISO calendar.
		return new LocalDateStringConverter(FormatStyle.MEDIUM, new Locale("nl", "be"), IsoChronology.INSTANCE);
	}

}
