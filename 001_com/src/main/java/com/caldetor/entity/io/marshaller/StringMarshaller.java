/*
 * Writes strings as string tokens, with null written as a null token, and reads them back with
 * getString(true).
 */
package com.caldetor.entity.io.marshaller;

import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeOutput;

import java.io.IOException;

/**
 * {@link TypeMarshaller} for {@link String}.
 */
public final class StringMarshaller implements ValueMarshaller<String> {

	@Override
	public void writeValue(TypeOutput output, String value) throws IOException {
		if(value == null) output.writeNull();
		else output.writeString(value);
	}

	@Override
	public String readValue(TypeInput input) throws IOException {
		return input.getString(true);
	}

}
