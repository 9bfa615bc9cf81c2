/*
 * Resolves marshallers by Java type or by runtime object, and object marshallers by the type name
 * written in the stream; define and register add entries.
 */
package com.caldetor.entity.io;

import com.caldetor.entity.io.marshaller.ObjectMarshaller;

import java.lang.reflect.Type;

public interface TypeDictionary {

	<T> TypeMarshaller<T> lookupForType(Type type);
	
	<T> TypeMarshaller<T> lookupForObject(T object);
	
	// Index of object types marshal to name
	void register(String set, ObjectMarshaller<?> marshaller);
	
	void define(Type type, TypeMarshaller<?> marshaller);
	
	ObjectMarshaller<?> findObjectMarshaller(String name);
}
