package com.caldetor.ui.util.format;

import javafx.beans.binding.StringBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * The formatted text of its source value; it is recomputed when the source changes or when it is
 * invalidated.
 */
public class FormattingObservable<T> extends StringBinding {

	private final ObjectFormatter<T> formatter;
	private final ObjectProperty<T> source = new SimpleObjectProperty<>(this, "source");
	private String text;

	public FormattingObservable(ObjectFormatter<T> formatter) {
		this.formatter = formatter;
		bind(source);
	}

	public ObjectProperty<T> sourceProperty() {
		return source;
	}

	public void setSource(T value) {
		source.set(value);
	}

	/**
	 * Computes the text of the current source.
	 */
	protected void format() {
		text = formatter.toString(source.get());
	}

	@Override
	protected String computeValue() {
		format();
		return text;
	}
}
