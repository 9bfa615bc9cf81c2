/*
 * Contract for a collection of items that tells registered listeners when items are added or
 * removed.
 */
package com.caldetor.chess.util;

import java.util.Collection;

public interface ItemManager<T> {

	public interface Listener<T> {
		
		void itemAdded(T item);
		void itemRemoved(T item);
	}

	void addListener(Listener<T> listener);
	void removeListener(Listener<T> listener);

	Collection<T> items();
}
