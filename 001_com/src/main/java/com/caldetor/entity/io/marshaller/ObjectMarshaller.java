package com.caldetor.entity.io.marshaller;

import com.caldetor.entity.io.ObjectReference;
import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeMarshaller;

import java.io.IOException;

/**
 * Super-interface for marshalling objects. These marshallers write UUIDs instead of the object data. 
 * 
 * @param <T> marshalling target type 
 */
public interface ObjectMarshaller<T> extends TypeMarshaller<T> {
	
	/**
	 * Reads the UUID and returns a {@link ObjectReference} to the object.
	 * @param input input stream
	 * @return ObjectReference
	 * @throws IOException thrown by {@link TypeInput}
	 */
	@Override
	public default ObjectReference<T> readValue(TypeInput input) throws IOException {
		// The id is read as an int via getInteger(false) and handed to the input. The object is
		// only reached through the returned reference.
		return input.getObjectReference(input.getInteger(false));
	}

}
