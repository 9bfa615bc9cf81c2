package com.caldetor.chess.javafx;

import javafx.scene.control.cell.TextFieldListCell;
import javafx.util.StringConverter;

/**
 * A list cell that shows its item through the converter.
 */
public class StringConverterListCell<T> extends TextFieldListCell<T> {

	public StringConverterListCell(StringConverter<T> converter) {
		super(converter);
	}
}
