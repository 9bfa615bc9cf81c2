/*
 * Writes Boolean values through TypeOutput and reads them back with getBoolean, passing the
 * construction-time flag on every read.
 */
package com.caldetor.entity.io.marshaller;

import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeOutput;

import java.io.IOException;

/**
 * {@link TypeMarshaller} for {@link Boolean} types.
 */
public class BooleanMarshaller implements ValueMarshaller<Boolean> {
	
	/**
	 * Passed unchanged to getBoolean on each read; what it changes is decided by TypeInput.
	 */
	private boolean object;
	
	public BooleanMarshaller(boolean object) {
		this.object = object;
	}

	@Override
	public void writeValue(TypeOutput output, Boolean value) throws IOException {
		output.writeBoolean(value);
	}

	@Override
	public Boolean readValue(TypeInput input) throws IOException {
		return input.getBoolean(object);
	}

}
