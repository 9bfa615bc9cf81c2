package com.caldetor.entity.io.marshaller;

import com.caldetor.entity.io.ObjectReference;
import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeOutput;

import java.io.IOException;

/**
 * Object {@link TypeMarshaller}s that flatten object graphs and replace references to these objects with 
 * IDs (referred to as UUIDs here). 
 * 
 * @param <T> type parameter
 */
public interface IDObjectMarshaller<T> extends ObjectMarshaller<T> {
	
	/**
	 * @return true 
	 */
	@Override
	default boolean isReference() { return true; }

	/**
	 * Writes the UUID of the object. This method uses the {@link TypeOutput#id(Object)}
	 * method to obtain/generate a UUID for the object and writes that.
	 * @param output TypeOutput
	 * @param value object
	 * @throws IOException thrown by {@link TypeOutput}
	 */
	@Override
	public default void writeValue(TypeOutput output, T value) throws IOException {
		// Only the id from output.id(value) is written, never the object's data, which goes
		// through writeObject. The inherited readValue reads this id back as an integer and
		// resolves it through the input.
		output.writeNumber(output.id(value));
	}

	/**
	 * Returns the object that is referred to by the UUID.
	 * 
	 * @param input TypeInput
	 * @return {@link ObjectReference}
	 * @throws IOException thrown by {@link TypeInput}
	 */
	public ObjectReference<T> readObject(TypeInput input) throws IOException;

	/**
	 * Writes the entity.
	 * @param output TypeOutput
	 * @param value value to write
	 * @throws IOException thrown by {@link TypeOutput}
	 */
	public void writeObject(TypeOutput output, T value) throws IOException;

}
