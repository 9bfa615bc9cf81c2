package com.caldetor.ui.util.i18n;

import com.caldetor.chess.util.Constant;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Display text of values: a constant shows its value, an enum the label from the bundle named
 * after its class, or its name where there is none.
 */
public class I18NUtil {

	/**
	 * Null gives null; a null locale means the default one.
	 */
	public static String toString(Object value, Locale locale) {
		if (value == null) {
			return null;
		}
		if (value instanceof Constant) {
			return ((Constant) value).getValue();
		}
		if (value instanceof Enum) {
			Enum<?> e = (Enum<?>) value;
			try {
				return ResourceBundle.getBundle(e.getDeclaringClass().getName(), locale == null ? Locale.getDefault() : locale)
						.getString(e.name());
			} catch (MissingResourceException ex) {
				return e.name();
			}
		}
		return value.toString();
	}
}
