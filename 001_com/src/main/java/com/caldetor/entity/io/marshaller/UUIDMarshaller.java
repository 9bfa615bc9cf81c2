/*
 * Stores a UUID as its standard text form and parses it back with UUID.fromString.
 */
package com.caldetor.entity.io.marshaller;

import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeOutput;

import java.io.IOException;
import java.util.UUID;

/**
 * {@link TypeMarshaller} for {@link UUID}.
 */
public class UUIDMarshaller implements ValueMarshaller<UUID> {

	@Override
	public void writeValue(TypeOutput output, UUID value) throws IOException {
		// A null UUID is passed to writeString as null, which leaves its encoding to TypeOutput.
		output.writeString(value == null ? null : value.toString());
	}

	@Override
	public UUID readValue(TypeInput input) throws IOException {
		String value = input.getString(true);
		// A null string read back yields null; malformed text makes fromString throw
		// IllegalArgumentException.
		if(value == null) return null;
		return UUID.fromString(value);			
	}

}
