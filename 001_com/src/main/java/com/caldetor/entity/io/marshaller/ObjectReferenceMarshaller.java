package com.caldetor.entity.io.marshaller;

import com.caldetor.entity.io.TypeDictionary;
import com.caldetor.entity.io.TypeMarshaller;
import com.caldetor.entity.io.TypeOutput;

import java.io.IOException;

/**
 * {@link ObjectReferenceMarshaller} writes objects through the object marshaller the dictionary holds for them.
 *
 * @param <T> system object type
 *
 */
public class ObjectReferenceMarshaller<T> implements ObjectMarshaller<T> {

	private TypeDictionary dictionary;

	public ObjectReferenceMarshaller(TypeDictionary dictionary) {
		this.dictionary = dictionary;
	}

	@Override
	public boolean isReference() {
		return true; 
	}

	/**
	 * Writes the UUID for the object.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void writeValue(TypeOutput output, T object) throws IOException {

		// If the dictionary gives back an ObjectReferenceMarshaller, delegating would recurse
		// without end, so that case throws. A value marshaller is also refused, since this
		// marshaller reports isReference true.
		TypeMarshaller<T> m = dictionary.lookupForObject(object);

		// prevent infinite loops
		if(m instanceof ObjectReferenceMarshaller)
			throw new RuntimeException("Cannot write type " + object.getClass().getName());

		else if(m instanceof ObjectMarshaller) ((ObjectMarshaller<T>) m).writeValue(output, object);
		else throw new RuntimeException("Marshal`ler refers to value type: " + object.getClass().getName());
	}

}
