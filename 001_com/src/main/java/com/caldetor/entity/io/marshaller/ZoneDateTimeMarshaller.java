/*
 * Stores a ZonedDateTime as its toString text, which carries the offset and zone id, and rebuilds
 * it with ZonedDateTime.parse, which accepts that form.
 */
package com.caldetor.entity.io.marshaller;

import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeOutput;

import java.io.IOException;
import java.time.ZonedDateTime;

/**
 * {@link TypeMarshaller} for {@link ZonedDateTime}. {@link ZonedDateTime}s are formatted using 
 * {@link ZonedDateTime#toString()}.
 */
public final class ZoneDateTimeMarshaller implements ValueMarshaller<ZonedDateTime> {

	@Override
	public void writeValue(TypeOutput output, ZonedDateTime value) throws IOException {
		// Null is handed to writeString unchanged.
		output.writeString(value == null ? null : value.toString());
	}

	@Override
	public ZonedDateTime readValue(TypeInput input) throws IOException {
		String value = input.getString(true);
		if(value == null) return null;
		// Unparseable text throws DateTimeParseException, while a null string has already returned
		// null before parsing.
		return ZonedDateTime.parse(value);
	}

}
