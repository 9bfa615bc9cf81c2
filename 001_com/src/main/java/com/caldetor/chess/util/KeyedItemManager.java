package com.caldetor.chess.util;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores items under keys in a concurrent map and reports each change to registered listeners
 * through the shared listener proxy.
 */
public class KeyedItemManager<K, V> implements ItemManager<V> {

	private Listener<V> listeners = Listeners.newInstance(this, Listener.class);
	private Map<K, V> map = new ConcurrentHashMap<>();

	@Override
	public final void addListener(Listener<V> listener) {
		Listeners.addListener(listeners, listener);
	}

	@Override
	public final void removeListener(Listener<V> listener) {
		Listeners.removeListener(listeners, listener);
	}

	@Override
	public final Collection<V> items() {
		// A live view of the map's values, so it reflects later additions and removals.
		return map.values();
	}

	/**
	 * Storing the same instance again fires nothing. Replacing a different item fires itemRemoved
	 * for the old one before itemAdded. Returns the previous item or null.
	 */
	protected final V addItem(K key, V value) {
		V old = map.put(key, value);
		if (old != value) {
			if (old != null)
				listeners.itemRemoved(old);
			listeners.itemAdded(value);
		}
		return old;
	}

	protected final V removeItem(K key) {
		V removed = map.remove(key);
		if (removed != null)
			listeners.itemRemoved(removed);
		return removed;
	}

	protected final V getItem(K key) {
		return map.get(key);
	}
}
