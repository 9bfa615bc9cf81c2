/*
 * Writes Long values as numbers and reads them back with getLong, passing the construction-time
 * flag on each read.
 */
package com.caldetor.entity.io.marshaller;

import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeOutput;

import java.io.IOException;

/**
 * {@link TypeMarshaller} for {@link Long}.
 */
public final class LongMarshaller implements ValueMarshaller<Long> {

	private boolean object;
	
	public LongMarshaller(boolean object) {
		this.object = object;
	}

	@Override
	public void writeValue(TypeOutput output, Long value) throws IOException {
		// longValue unboxes the value, so a null Long throws NullPointerException here.
		output.writeNumber(value.longValue());
	}

	@Override
	public Long readValue(TypeInput input) throws IOException {
		return input.getLong(object);
	}

}
