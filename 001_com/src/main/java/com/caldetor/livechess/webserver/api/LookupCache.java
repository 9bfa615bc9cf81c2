/*
 * Caches values by key without holding either of them strongly, so an entry lasts only while
 * something else still uses its value. get is synchronized. It returns the cached value while that
 * value is reachable, otherwise builds a new one with the factory, or returns null when no factory
 * is given.
 */
package com.caldetor.livechess.webserver.api;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

public class LookupCache<K, V> {

	private Map<K, Association<K, V>> map = new WeakHashMap<>();
	// Holds each key while its value lives, so an equal key finds the value again.
	private Map<V, K> reverse = new WeakHashMap<>();

	synchronized public V get(K key, Supplier<V> factory) {
		Association<K, V> association = map.get(key);
		if (association != null) {
			V retv = association.value.get();
			if (retv != null) {
				reverse.get(retv);
				return retv;
			}
		}
		// A value that was collected, or a key never seen, falls through to the factory, and the
		// new association replaces the old one.
		if (factory != null) {
			V value = factory.get();
			association = new Association<>(key, value);
			map.put(key, association);
			reverse.put(value, key);
			return value;
		}
		return null;
	}

	private class Association<K, V> {
		private Reference<K> key;
		private Reference<V> value;

		private Association(K key, V value) {
			this.key = new WeakReference<>(key);
			this.value = new WeakReference<>(value);
		}
	}
}
