package com.caldetor.ui.util.format;

import java.util.Comparator;

import javafx.beans.Observable;
import javafx.util.Callback;

/**
 * Turns values into display text and orders them; the order is the one lists and tables show.
 */
public interface ObjectFormatter<T> extends Comparator<T> {

	/**
	 * Shows strings as they are and orders them naturally.
	 */
	ObjectFormatter<String> STRING = new ObjectFormatter<>() {
		@Override
		public int compare(String o1, String o2) {
			return o1.compareTo(o2);
		}

		@Override
		public String toString(String object) {
			return object;
		}
	};

	/**
	 * Null gives null or an empty text, as the implementation chooses.
	 */
	String toString(T object);

	/**
	 * A text that follows a source value through this formatter.
	 */
	default FormattingObservable<T> observable() {
		return new FormattingObservable<>(this);
	}

	/**
	 * The observables of an item whose change alters its text or order; none by default.
	 */
	default Callback<T, Observable[]> extractor() {
		return t -> new Observable[0];
	}

	/**
	 * Formats with toString() of the value and orders by that text, nulls first.
	 */
	static <T> ObjectFormatter<T> defaultObjectFormatter() {
		return new ObjectFormatter<>() {
			@Override
			public int compare(T o1, T o2) {
				return Comparator.nullsFirst(Comparator.<String> naturalOrder()).compare(toString(o1), toString(o2));
			}

			@Override
			public String toString(T object) {
				return object == null ? null : object.toString();
			}
		};
	}
}
