/*
 * Ignores the value on write and writes a null token; on read it consumes a null token and returns
 * null.
 */
package com.caldetor.entity.io.marshaller;

import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeMarshaller;
import com.caldetor.entity.io.TypeOutput;

import java.io.IOException;

/**
 * Writes {@code null}.
 *
 * @param <T> marshalled type
 */
public class NullMarshaller<T> implements ValueMarshaller<T> {

	/**
	 * The constructor is private, so this shared wildcard-typed instance is the only one created.
	 */
	public static final TypeMarshaller<?> DEFAULT = new NullMarshaller<Object>();

	private NullMarshaller() {
		// nothing
	}

	@Override
	public void writeValue(TypeOutput output, T value) throws IOException {        
		output.writeNull();
	}

	@Override
	public T readValue(TypeInput input) throws IOException {
		// The result of isNull is discarded because this method returns null in every case.
		input.isNull(true);
		return null;
	}

}
