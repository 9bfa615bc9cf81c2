package com.caldetor.ui.core.factory;

import com.caldetor.ui.util.format.ObjectFormatter;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

/**
 * Shows a time in the locale's medium date-time style and orders times chronologically.
 */
public class ZonedDateTimeFormatter implements ObjectFormatter<ZonedDateTime> {

	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM);

	@Override
	public int compare(ZonedDateTime o1, ZonedDateTime o2) {
		return o1.compareTo(o2);
	}

	@Override
	public String toString(ZonedDateTime object) {
		return object == null ? null : FORMAT.format(object);
	}
}
