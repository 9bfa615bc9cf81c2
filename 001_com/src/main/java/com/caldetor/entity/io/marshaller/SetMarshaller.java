package com.caldetor.entity.io.marshaller;

import com.caldetor.entity.io.ObjectReference;
import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeMarshaller;
import com.caldetor.entity.io.TypeOutput;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * {@link TypeMarshaller} for {@link Set}s.
 * 
 * @param <T> element type
 */
public class SetMarshaller<T> {

	/**
	 * Creates new {@link TypeMarshaller} for {@link Set}s. 
	 * @param <T> type parameter
	 * @param element TypeMarshaller for elements in the {@link Set}
	 * @return {@link TypeMarshaller} for {@link Set}.
	 */
	@SuppressWarnings("unchecked")
	public static <T> TypeMarshaller<Set<T>> newInstance(TypeMarshaller<T> element) {

		// Any marshaller that is not a ValueMarshaller is cast to ObjectMarshaller, so any other
		// TypeMarshaller fails here with a ClassCastException.
		if(element instanceof ValueMarshaller<?>)
			return new Value<T>((ValueMarshaller<T>)element);
		else
			return new Obj<T>((ObjectMarshaller<T>)element);

	}

	private static class Value<T> implements ValueMarshaller<Set<T>> {

		private ValueMarshaller<T> element;

		public Value(ValueMarshaller<T> element) {
			this.element = element; 
		}

		@Override
		public void writeValue(TypeOutput output, Set<T> list) throws IOException {
			output.startArray();
			for(T el : list) {
				// Null elements are written as explicit nulls and are kept when read back.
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
		public Set<T> readValue(TypeInput input) throws IOException {

			if(input.isNull(false)) return null;

			input.isStartArray(true);

			// Elements are gathered into a list first and only then added to the set.
			List<T> list = new LinkedList<T>();

			while(!input.isEndArray(false))
				list.add(element.readValue(input));
			
			// Backed by CopyOnWriteArraySet, so duplicates in the input collapse and null elements
			// are kept.
			Set<T> retv = new CopyOnWriteArraySet<T>();
			retv.addAll(list);
			return retv;
		}
	}

	/**
	 * Elements stay unresolved references while reading, and the set is built later in Ref.
	 */
	private static class Obj<T> implements ObjectMarshaller<Set<T>> {

		private ObjectMarshaller<T> element;

		public Obj(ObjectMarshaller<T> element) {
			this.element = element; 
		}

		@Override
		public void writeValue(TypeOutput output, Set<T> list) throws IOException {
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
		public ObjectReference<Set<T>> readValue(TypeInput input) throws IOException {

			if(input.isNull(false)) return null;

			input.isStartArray(true);

			List<ObjectReference<T>> list = new LinkedList<ObjectReference<T>>();

			while(!input.isEndArray(false)) 
				list.add(element.readValue(input));

			return new Ref<T>(list);

		}
	}

	/**
	 * Built on the first getObject and cached. An empty set is not null, so it too is built only
	 * once.
	 */
	private static class Ref<T> implements ObjectReference<Set<T>> {

		private List<ObjectReference<T>> list;
		private Set<T> retv;

		public Ref(List<ObjectReference<T>> list) {
			this.list = list;
		}

		@Override
		public Set<T> getObject() {

			if(retv == null) {

				// ConcurrentHashMap backing: a reference resolving to null throws
				// NullPointerException, and duplicates collapse.
				retv = Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
				
				for(ObjectReference<T> ref : list)
					retv.add(ref.getObject());

			}

			return retv;
		}
	}

}
