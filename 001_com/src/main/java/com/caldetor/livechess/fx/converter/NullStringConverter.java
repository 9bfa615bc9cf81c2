package com.caldetor.livechess.fx.converter;

import javafx.util.StringConverter;

/**
 * Edits a text that may be absent: null shows as empty, and empty input gives null.
 */
public class NullStringConverter extends StringConverter<String> {

	public static final NullStringConverter DEFAULT = new NullStringConverter();

	@Override
	public String toString(String object) {
		return object == null ? "" : object;
	}

	@Override
	public String fromString(String string) {
		return string == null || string.isEmpty() ? null : string;
	}
}
