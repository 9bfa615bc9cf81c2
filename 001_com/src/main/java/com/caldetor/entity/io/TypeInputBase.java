/*
 * Reads the root array written by TypeOutputBase: each element is an object with one field named
 * by the entry's type, whose value holds the entry's fields. Entries get ids by their position,
 * and getObjectReference keeps one placeholder per id, so a field can point at an entry that comes
 * later. The root is the entry with id 0.
 */
package com.caldetor.entity.io;

import com.caldetor.entity.io.marshaller.IDObjectMarshaller;
import com.caldetor.entity.io.marshaller.ObjectMarshaller;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public abstract class TypeInputBase implements TypeInput {
	
	private Map<Integer, ObjectIDReference<?>> builders = new HashMap<>();
	private TypeDictionary dictionary;
	private Consumer<Object> consumer = null;
	
	public TypeInputBase(TypeDictionary dictionary) {
		this.dictionary = dictionary;
	}
	
	public TypeInputBase forEach(Consumer<Object> consumer) {
		this.consumer = consumer;
		return this;
	}
	
	@Override
	public Object getRoot() throws IOException {
		int n = 0;
		isStartArray(true);
		while(!isEndArray(false)) {
			ObjectIDReference reference = getObjectReference(n++);

			isStartObject(true);
			String name = getFieldName();
			isStartObject(true);
			// Only the text after the first '@' selects the marshaller, so "a@Person" looks up
			// "Person"; with no '@', indexOf gives -1 and the whole name is used.
			int index = name.indexOf('@');
			if(index < 0) {
				index = -1;
			}
			ObjectMarshaller<?> marshaller = dictionary.findObjectMarshaller(name.substring(index + 1));
			if(marshaller instanceof IDObjectMarshaller<?>) {
				reference.reference(((IDObjectMarshaller) marshaller).readObject(this));
			} else {
				throw exception(String.format("Cannot identify type %s", name));
			}
			isEndObject(true);
		}
		if(builders.size() == 0) {
			throw exception("No objects loaded");
		}
		if(consumer != null) {
			// This runs only after the whole array has been read, so every object's references can
			// be resolved.
			for(ObjectIDReference<?> builder: builders.values()) {
				consumer.accept(builder.getObject());
			}
		}
		return builders.get(0).getObject();
	}

	@Override
	public <T> ObjectIDReference<T> getObjectReference(int id) {
		return (ObjectIDReference<T>) builders.computeIfAbsent(id, ObjectIDReference<T>::new);
	}
}
