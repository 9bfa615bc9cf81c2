/*
 * Converts Constant values to and from their localized text for JavaFX controls, with one shared
 * converter per class. The value list is sorted by display text and made read-only. fromString
 * resolves typed text against it through FilterMatcher, preferring a full match, then a single
 * entry starting with the text, then a single other partial match.
 */
package com.caldetor.chess.javafx;

import com.caldetor.chess.util.Constant;
import com.caldetor.chess.util.Constants;
import com.caldetor.ui.util.filter.FilterMatcher;
import com.caldetor.ui.util.i18n.I18NUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

public class ConstantStringConverter<E extends Constant>
extends StringConverter<E> {

	/**
	 * computeIfAbsent builds each class's converter once, even under concurrent first calls.
	 */
	private static Map<Class<?>, ConstantStringConverter<?>> map = new ConcurrentHashMap<>();

	@SuppressWarnings("unchecked")
	public static <E extends Constant> ConstantStringConverter<E> getInstance(Class<E> cls) {
		return (ConstantStringConverter<E>) map.computeIfAbsent(cls, k -> new ConstantStringConverter<>(cls));
	}

	private ObservableList<E> values;

	/**
	 * @param cls the class in Constants that is handled.
	 */
	public ConstantStringConverter(Class<E> cls) {
		this.values = FXCollections.observableArrayList(Constants.values(cls));
		// Sorted case-insensitively by localized text, so the list order matches what users read.
		values.sort((a, b) -> toString(a).compareToIgnoreCase(toString(b)));
		values = FXCollections.unmodifiableObservableList(values);
	}

	public ObservableList<E> getValues() {
		return values;
	}

	@Override
	public String toString(E object) {
		return I18NUtil.toString(object, null);
	}

	@Override
	public E fromString(String text) {

		FilterMatcher matcher = FilterMatcher.parse(text);
		// Text that sets no filter resolves only when exactly one value exists.
		if (matcher == FilterMatcher.NOFILTER) {
			if (values.size() == 1) {
				return values.get(0);
			}
			return null;
		}

		E retv = null, begin = null;
		boolean multiple = false;
		text = text.toLowerCase();

		for (E item : values) {
			String value = toString(item).toLowerCase();
			switch (matcher.matches(value)) {
			case FULLMATCH :
				return item;
			case PARTIALMATCH :
				if (value.startsWith(text)) {
					if (begin == null) {
						begin = item;
					} else {
						// A second entry starting with the text is ambiguous and ends the search
						// with null, even if a later item would fully match.
						return null;
					}
				} else {
					if (retv == null) {
						retv = item;
					} else {
						multiple = true;
					}
				}
			default :
				break;
			}
		}
		if (begin != null) {
			return begin;
		}

		if (multiple) {
			return null;
		}
		return retv;
	}
}
