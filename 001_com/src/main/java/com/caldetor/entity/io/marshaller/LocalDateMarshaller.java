/*
 * Stores a LocalDate as ISO_LOCAL_DATE text and parses it back with the same formatter, so the
 * written form round-trips; a null string read back gives null.
 */
package com.caldetor.entity.io.marshaller;

import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeOutput;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * {@link TypeMarshaller} for {@link LocalDate}. Dates are formatted using {@link DateTimeFormatter#ISO_LOCAL_DATE}.
 */
public final class LocalDateMarshaller implements ValueMarshaller<LocalDate> {

	@Override
	public void writeValue(TypeOutput output, LocalDate value) throws IOException {
		// format throws on a null date, so null values cannot be written by this method.
		output.writeString(DateTimeFormatter.ISO_LOCAL_DATE.format(value));
	}

	@Override
	public LocalDate readValue(TypeInput input) throws IOException {
		final String value = input.getString(true);
		if(value == null) return null;
		// Text that is not in the ISO local date form makes parse throw DateTimeParseException.
		return LocalDate.parse(value, DateTimeFormatter.ISO_LOCAL_DATE);
	}

}
