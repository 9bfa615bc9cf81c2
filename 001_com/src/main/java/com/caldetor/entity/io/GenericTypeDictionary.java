/*
 * Maps every type name to a GenericMarshaller, so any stream can be read into GenericObject
 * entries without knowing its classes. findObjectMarshaller creates one marshaller per name on
 * first use and reuses it after that. register is ignored and both type lookups return null, so
 * only the name lookup supplies marshallers.
 */
package com.caldetor.entity.io;

import com.caldetor.entity.io.marshaller.BooleanMarshaller;
import com.caldetor.entity.io.marshaller.IntegerMarshaller;
import com.caldetor.entity.io.marshaller.LongMarshaller;
import com.caldetor.entity.io.marshaller.ObjectMarshaller;
import com.caldetor.entity.io.marshaller.StringMarshaller;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GenericTypeDictionary implements TypeDictionary {

	private Map<Type, TypeMarshaller<?>> marshallers = new ConcurrentHashMap<>();
	private Map<String, ObjectMarshaller<?>> objectMarshallers = new ConcurrentHashMap<>();

	@Override
	public void define(Type type, TypeMarshaller<?> marshaller) {
		marshallers.put(type, marshaller);
	}
	
	public GenericTypeDictionary() {
		// Standard definitions
		define(String.class, new StringMarshaller());
		define(Boolean.class, new BooleanMarshaller(true));
		define(boolean.class, new BooleanMarshaller(false));
		// Integer
		define(Integer.class, new IntegerMarshaller(true));
		define(int.class, new IntegerMarshaller(false));
		// Long
		define(Long.class, new LongMarshaller(true));
		define(long.class, new LongMarshaller(false));
	}
	

	@Override
	public <T> TypeMarshaller<T> lookupForType(Type type) {
		return null;
	}

	@Override
	public <T> TypeMarshaller<T> lookupForObject(T object) {
		return null;
	}

	@Override
	public void register(String set, ObjectMarshaller<?> marshaller) {
		// Ignored
	}

	@Override
	public ObjectMarshaller<?> findObjectMarshaller(String set) {
		// computeIfAbsent passes the name to the GenericMarshaller constructor, so "Person" yields
		// a marshaller that builds GenericObjects named "Person".
		return objectMarshallers.computeIfAbsent(set, GenericMarshaller::new);
	}
}
