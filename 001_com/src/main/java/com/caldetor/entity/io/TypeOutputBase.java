/*
 * Writes an object graph as one array of entries: the root first, then each object it references,
 * each written once. id numbers each new object by identity and queues it, and writeRoot drains
 * that queue in order, so on a fresh writer the ids match positions in the array.
 */
package com.caldetor.entity.io;

import com.caldetor.entity.io.marshaller.IDObjectMarshaller;

import java.io.IOException;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.function.Consumer;

public abstract class TypeOutputBase implements TypeOutput {

	private Map<Object, Integer> map = new IdentityHashMap<>();
	private Deque<Object> todo = new LinkedList<>();
	private TypeDictionary dictionary;
	private Consumer<Object> consumer = (object) -> {};
	
	public TypeOutputBase(TypeDictionary dictionay) {
		this.dictionary = dictionay;
	}
	
	public TypeOutputBase forEach(Consumer<Object> consumer) {
		this.consumer = consumer;
		return this;
	}
	
	public void writeRoot(Object object) throws IOException {
		// Register root
		int id = todo.size();
		map.put(object, id);
		todo.add(object);
		startArray();
		while((object = todo.poll()) != null) {
			consumer.accept(object);
			((IDObjectMarshaller<Object>) dictionary.lookupForObject(object)).writeObject(this, object);
		}
		endArray();
	}

	@Override
	public int id(Object object) {
		return map.computeIfAbsent(object, key -> {
			// The size is taken before the new entry is stored, so a root that references A and
			// then B writes entries 0, 1 and 2.
			int id = map.size();
			todo.add(key);
			return id;
		}).intValue();
	}
}
