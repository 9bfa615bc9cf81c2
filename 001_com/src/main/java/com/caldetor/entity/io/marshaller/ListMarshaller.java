/*
 * Builds List marshallers around an element marshaller and writes each list as an array, with
 * nulls kept as null entries. For a ValueMarshaller element the factory returns Value, which reads
 * a finished ArrayList. Otherwise it returns Obj, which reads element references and returns a Ref
 * that assembles the list on its first getObject call. Both delegate isReference to the element
 * marshaller.
 */
package com.caldetor.entity.io.marshaller;

import com.caldetor.entity.io.ObjectReference;
import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeMarshaller;
import com.caldetor.entity.io.TypeOutput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * {@link TypeMarshaller} for {@link List}s.
 * 
 * @param <T> element type
 */
public class ListMarshaller<T> {

	/**
	 * Creates new {@link TypeMarshaller} for {@link List}s. 
	 * @param <T> type parameter
	 * @param element TypeMarshaller for elements in the {@link List}
	 * @return {@link TypeMarshaller} for {@link List}.
	 */
	@SuppressWarnings("unchecked")
	public static <T> TypeMarshaller<List<T>> newInstance(TypeMarshaller<T> element) {

		// Anything that is not a ValueMarshaller is cast to ObjectMarshaller, so the element
		// marshaller must implement one of the two.
		if(element instanceof ValueMarshaller<?>)
			return new Value<T>((ValueMarshaller<T>)element);
		else
			return new Obj<T>((ObjectMarshaller<T>)element);

	}

	private static class Value<T> implements ValueMarshaller<List<T>> {

		private ValueMarshaller<T> element;

		public Value(ValueMarshaller<T> element) {
			this.element = element; 
		}

		@Override
		public void writeValue(TypeOutput output, List<T> list) throws IOException {
			output.startArray();
			for(T el : list) {
				if(el == null) output.writeNull();
				else element.writeValue(output, el);
			}
			output.endArray();
		}

		@Override
		public boolean isReference() {
			return element.isReference();
		}

		@Override
		public List<T> readValue(TypeInput input) throws IOException {

			// A null token gives a null list, while an empty array gives an empty list.
			if(input.isNull(false)) return null;

			input.isStartArray(true);

			List<T> list = new LinkedList<T>();

			while(!input.isEndArray(false))
				list.add(element.readValue(input));

			// Elements are gathered in a LinkedList while the count is unknown, then copied into
			// an ArrayList so the result has indexed access.
			return new ArrayList<T>(list);
		}
	}

	private static class Obj<T> implements ObjectMarshaller<List<T>> {

		private ObjectMarshaller<T> element;

		public Obj(ObjectMarshaller<T> element) {
			this.element = element; 
		}

		@Override
		public void writeValue(TypeOutput output, List<T> list) throws IOException {
			output.startArray();
			for(T el : list) {
				if(el == null) output.writeNull();
				else element.writeValue(output, el);
			}
			output.endArray();
		}

		@Override
		public boolean isReference() {
			return element.isReference();
		}

		@Override
		public ObjectReference<List<T>> readValue(TypeInput input) throws IOException {

			if(input.isNull(false)) return null;

			input.isStartArray(true);

			List<ObjectReference<T>> list = new LinkedList<ObjectReference<T>>();

			while(!input.isEndArray(false)) 
				list.add(element.readValue(input));

			// Only references are kept, so the element objects are resolved later, when getObject
			// is called.
			return new Ref<T>(list);

		}
	}

	private static class Ref<T> implements ObjectReference<List<T>> {

		private List<ObjectReference<T>> list;
		private List<T> retv;

		public Ref(List<ObjectReference<T>> list) {
			this.list = list;
		}

		@Override
		public List<T> getObject() {

			// The list is built on the first call and cached; three element references give an
			// ArrayList of their three resolved objects in input order.
			if(retv == null) {

				retv = new ArrayList<T>(list.size());

				for(ObjectReference<T> ref : list)
					retv.add(ref.getObject());

			}

			return retv;
		}
	}

}
