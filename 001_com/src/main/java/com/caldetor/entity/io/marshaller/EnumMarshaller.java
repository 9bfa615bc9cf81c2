package com.caldetor.entity.io.marshaller;

import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeOutput;

import java.io.IOException;

/**
 * Serializes {@link Enum} constants by their name, which is resolved again against the enum type during
 * deserialization. 
 * 
 * @param <T> Enum type
 */
public class EnumMarshaller<T extends Enum<T>> implements ValueMarshaller<T> {
	
	/** enum type */
	private Class<T> type;
	
	/** 
	 * Creates an {@link EnumMarshaller} instance.
	 * @param type enum type
	 */
	public EnumMarshaller(Class<T> type) {
		this.type = type;
	}

	@Override
	public void writeValue(TypeOutput output, T value) throws IOException {
		// Uses name(), not toString(), so an overridden toString does not change the stored form.
		output.writeString(value.name());
	}

	@Override
	public T readValue(TypeInput input) throws IOException {
		final String value = input.getString(true);
		if(value == null) return null;
		// Enum.valueOf throws IllegalArgumentException when the stored name matches no constant,
		// for example after a rename.
		return Enum.valueOf(type, value);
	}


}
