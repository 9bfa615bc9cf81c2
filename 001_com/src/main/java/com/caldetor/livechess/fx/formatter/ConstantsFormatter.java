package com.caldetor.livechess.fx.formatter;

import com.caldetor.chess.util.Constant;
import com.caldetor.ui.util.format.ObjectFormatter;
import com.caldetor.ui.util.i18n.I18NUtil;

/**
 * Shows constants by their display value and orders them by it, ignoring case.
 */
public class ConstantsFormatter<C extends Constant> implements ObjectFormatter<C> {

	public ConstantsFormatter(Class<C> type) {
	}

	@Override
	public int compare(C o1, C o2) {
		return String.CASE_INSENSITIVE_ORDER.compare(toString(o1), toString(o2));
	}

	@Override
	public String toString(C object) {
		return I18NUtil.toString(object, null);
	}
}
