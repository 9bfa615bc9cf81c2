/*
 * Exposes the board style and board width as JavaFX properties, and the converter used to show and
 * parse dates.
 */
package com.caldetor.livechess.fx;

import be.priratix.ui.javafx.style.BoardStyle;

import java.time.LocalDate;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.util.StringConverter;

public interface LivechessUIParameters {

    ObjectProperty<BoardStyle> boardStyleProperty();

    DoubleProperty boardWidthProperty();

    StringConverter<LocalDate> getDateConverter();
}
