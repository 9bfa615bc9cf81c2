/*
 * Writes Integer values as numbers and reads them back with getInteger, passing the
 * construction-time flag on each read.
 */
package com.caldetor.entity.io.marshaller;

import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeOutput;

import java.io.IOException;

/**
 * {@link TypeMarshaller} for {@link Integer}.
 */
public final class IntegerMarshaller implements ValueMarshaller<Integer> {

	private boolean object;
	
	public IntegerMarshaller(boolean object) {
		this.object = object;
	}

	@Override
	public void writeValue(TypeOutput output, Integer value) throws IOException {
		// intValue unboxes the value, so a null Integer throws NullPointerException here.
		output.writeNumber(value.intValue());
	}

	@Override
	public Integer readValue(TypeInput input) throws IOException {
		return input.getInteger(object);
	}
}
