/*
 * Sorts enum constants in declaration order and shows them as localized text.
 */
package com.caldetor.ui.core.factory;

import com.caldetor.ui.util.format.ObjectFormatter;
import com.caldetor.ui.util.i18n.I18NUtil;

public class EnumFormatter<E extends Enum<E>> implements ObjectFormatter<E> {

	public EnumFormatter(Class<?> key) {
	}

	@Override
	public int compare(E o1, E o2) {
		// Ordinal difference: for constants at 0 and 2 this gives -2, so the first sorts before
		// the second.
		return o1.ordinal() - o2.ordinal();
	}

	@Override
	public String toString(E object) {
		if( object == null ) return null;
		return I18NUtil.toString(object, null);
	}
}
