/*
 * Converts enum constants to and from localized text for JavaFX controls, with one shared
 * converter per enum class. Values come from the enum's values method in declaration order and are
 * kept read-only. fromString prefers a full match, then a single item starting with the typed
 * text, then a single other partial match, and yields null when the choice is ambiguous.
 */
package com.caldetor.chess.javafx;

import com.caldetor.ui.util.filter.FilterMatcher;
import com.caldetor.ui.util.i18n.I18NUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

public class EnumStringConverter<E extends Enum<E>> extends StringConverter<E> {

	private static Map<Class<?>, EnumStringConverter<?>> map = new ConcurrentHashMap<>();

	@SuppressWarnings("unchecked")
	public static <E extends Enum<E>> EnumStringConverter<E> getInstance(Class<E> cls) {
		return (EnumStringConverter<E>) map.computeIfAbsent(cls, k -> new EnumStringConverter<>(cls));
	}

	private ObservableList<E> values;

	/**
	 * @param cls the enum class that is handled.
	 */
	public EnumStringConverter(Class<E> cls) {

		try {
			// Every enum class has a static values method, so invoking it with a null target
			// returns the constants.
			Method method = cls.getMethod("values");
			this.values = FXCollections.observableArrayList((E[]) method.invoke(null));
			values = FXCollections.unmodifiableObservableList(values);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			// Reflection failures surface unchecked, so a failed lookup stops construction.
			throw new RuntimeException(e);
		}
	}

	public ObservableList<E> getValues() {
		return values;
	}

	@Override
	public String toString(E object) {
		// Null passes through as null instead of going to the localizer.
		if (object == null) {
			return null;
		}
		return I18NUtil.toString(object, null);
	}

	@Override
	public E fromString(String text) {

		FilterMatcher matcher = FilterMatcher.parse(text);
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
						// Two items that both start with the typed text end the search with null.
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
