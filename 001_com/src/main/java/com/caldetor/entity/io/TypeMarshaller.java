package com.caldetor.entity.io;

import java.io.IOException;

public interface TypeMarshaller<T> {

	Object readValue(TypeInput input) throws IOException;
	
	void writeValue(TypeOutput output, T object) throws IOException;

	/**
	 * When true, the value is written as an id and its field name gets a '*' prefix.
	 */
	boolean isReference();
}
