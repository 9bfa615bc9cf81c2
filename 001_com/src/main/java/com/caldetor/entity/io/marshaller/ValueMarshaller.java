package com.caldetor.entity.io.marshaller;

import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeMarshaller;

import java.io.IOException;

/**
 * Super-interface for marshalling values. 
 * 
 * @param <T> marshalling target type 
 */
public interface ValueMarshaller<T> extends TypeMarshaller<T> {

	/**
	 * @return false 
	 */
	@Override
	public default boolean isReference() {
		// Values are written inline, so readValue returns the value itself rather than an
		// ObjectReference.
		return false; 
	}

	/**
	 * Reads an object from the stream without the UUID. 
	 * @param input input stream
	 * @return T
	 * @throws IOException thrown by {@link TypeInput}
	 */
	@Override
	public T readValue(TypeInput input) throws IOException;

}
