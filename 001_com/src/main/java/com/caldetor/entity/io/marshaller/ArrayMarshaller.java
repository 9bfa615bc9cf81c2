/*
 * Builds array marshallers that wrap an element marshaller and write each array as an array
 * sequence, with null slots written as null tokens. The factory returns Value when the element
 * marshaller is a ValueMarshaller, and its readValue returns a finished array. Otherwise it
 * returns Obj, which reads element references and returns a Ref that builds the array on its first
 * getObject call. Both forward isReference to the element marshaller.
 */
package com.caldetor.entity.io.marshaller;

import com.caldetor.entity.io.ObjectReference;
import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeMarshaller;
import com.caldetor.entity.io.TypeOutput;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.LinkedList;
import java.util.List;

/**
 * {@link TypeMarshaller} for arrays.
 * 
 * @param <T> element type
 */
public class ArrayMarshaller<T> {

	/**
	 * Creates new {@link TypeMarshaller} for arrays. 
	 * @param <T> type parameter
	 * @param type element class of the array
	 * @param element TypeMarshaller for elements in the array
	 * @return {@link TypeMarshaller} for array.
	 */
	@SuppressWarnings("unchecked")
	public static <T> TypeMarshaller<T[]> newInstance(Class<T> type, TypeMarshaller<T> element) {

		// Any element marshaller that is not a ValueMarshaller is cast to ObjectMarshaller, so one
		// implementing neither interface fails here with ClassCastException.
		if(element instanceof ValueMarshaller<?>)
			return new Value<T>(type, (ValueMarshaller<T>)element);
		else
			return new Obj<T>(type, (ObjectMarshaller<T>)element);

	}

	private static class Value<T> implements ValueMarshaller<T[]> {

		private Class<T> type;
		private ValueMarshaller<T> element;

		public Value(Class<T> type, ValueMarshaller<T> element) {
			this.type = type;
			this.element = element; 
		}

		@Override
		public boolean isReference() {
			return element.isReference();
		}

		@Override
		public void writeValue(TypeOutput output, T[] list) throws IOException {
			output.startArray();
			for(T el : list) {
				if(el == null) output.writeNull();
				else element.writeValue(output, el);
			}
			output.endArray();
		}

		@SuppressWarnings("unchecked")
		@Override
		public T[] readValue(TypeInput input) throws IOException {

			// A null token yields a null array, while an empty array reads back as a zero-length
			// array.
			if(input.isNull(false)) return null;

			input.isStartArray(true);

			List<T> list = new LinkedList<T>();

			// Elements are read until the end-array marker; the count is not known up front, so
			// they are gathered in a list first.
			while(!input.isEndArray(false))
				list.add(element.readValue(input));

			// Array.newInstance is needed because T[] cannot be created directly under erasure.
			// Passing an exactly sized array lets toArray fill and return that same array, so
			// three String elements give a String[3].
			final T[] array = (T[])Array.newInstance(type, list.size());
			return list.toArray(array);
		}
	}

	private static class Obj<T> implements ObjectMarshaller<T[]> {

		private Class<T> type;
		private ObjectMarshaller<T> element;

		public Obj(Class<T> type, ObjectMarshaller<T> element) {
			this.type = type;
			this.element = element; 
		}

		@Override
		public boolean isReference() {
			return element.isReference();
		}

		@Override
		public void writeValue(TypeOutput output, T[] list) throws IOException {
			output.startArray();
			for(T el : list) {
				if(el == null) output.writeNull();
				else element.writeValue(output, el);
			}
			output.endArray();
		}

		@SuppressWarnings("unchecked")
		@Override
		public ObjectReference<T[]> readValue(TypeInput input) throws IOException {

			if(input.isNull(false)) return null;

			input.isStartArray(true);

			List<ObjectReference<T>> list = new LinkedList<ObjectReference<T>>();

			while(!input.isEndArray(false)) 
				list.add(element.readValue(input));

			// Only the element references and the element class are kept, so the array is built
			// when the references are resolved later.
			return new Ref<T>(type, list);

		}
	}

	private static class Ref<T> implements ObjectReference<T[]> {

		private Class<?> type;
		private List<ObjectReference<T>> list;
		private T[] retv;

		public Ref(Class<T> type, List<ObjectReference<T>> list) {
			this.type = type;
			this.list = list;
		}

		@SuppressWarnings("unchecked")
		@Override
		public T[] getObject() {

			// The array is built on the first call and cached, so later calls return the same
			// instance; each reference is resolved once, in input order.
			if(retv == null) {

				retv = (T[])Array.newInstance(type, list.size());

				int i = 0;
				for(ObjectReference<T> ref : list)
					retv[i++] = ref.getObject();

			}

			return retv;
		}
	}

}
