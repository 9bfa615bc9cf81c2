/*
 * Maps ids to weakly held values; values the garbage collector clears are enqueued on a reference
 * queue. flush() drains that queue, and get() calls it first. For each cleared reference it
 * removes the map entry and tells every listener the id. Iteration walks the map's current
 * references and yields only values not yet cleared.
 */
package com.caldetor.util.cache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A cache where values are removed as they become unreachable, and special
 * listeners can be notified on removal.
 *
 */

public class WeakCache<T> implements Iterable<T> {

	private Map<Object, ObjectReference<T>> cache = new ConcurrentHashMap<Object, ObjectReference<T>> ();
	/**
	 * Receives each ObjectReference once its value is cleared; each reference carries its id so
	 * flush() can find the map entry.
	 */
	private ReferenceQueue<T> queue = new ReferenceQueue<T> ();
	private Set<Listener> listeners = new CopyOnWriteArraySet<Listener> ();
	/**
	 * A fair lock that serializes put() with flush(), so an entry is not replaced between flush's
	 * identity check and its removal.
	 */
	private Lock lock = new ReentrantLock (true);

	public static interface Listener {
		public void onRemove (Object id);
	}

	public void addListener (Listener listener) {
		listeners.add (listener);
	}

	public void removeListener (Listener listener) {
		listeners.remove (listener);
	}

	public void put (Object id, T object) {
		lock.lock ();
		try {
			// Putting an existing id replaces its reference. The old one may still be enqueued
			// later, and flush() then ignores it.
			cache.put (id, new ObjectReference<T> (id, object, queue));
		} finally {
			lock.unlock ();
		}
	}

	public T get (Object id) {
		// Purges cleared entries first, so a cleared value's listeners are notified before a
		// lookup can miss it.
		flush ();
		ObjectReference<T> ref = cache.get (id);
		if (ref == null) {
			return null;
		}
		return ref.get ();
	}

	public void flush () {			

		// The first poll runs without the lock, so a get() with nothing queued never locks.
		ObjectReference<T> ref = (ObjectReference<T>) queue.poll ();
		if (ref != null) {
			lock.lock ();
			try {
				do {
					// Identity check: a stale reference left by a replaced or cleared entry must
					// not remove the newer value or notify listeners.
					if (cache.get (ref.id) == ref) {
						cache.remove (ref.id);
						for (Listener listener : listeners) {
							listener.onRemove (ref.id);
						}
					}
					ref = (ObjectReference<T>) queue.poll ();
				} while (ref != null);
			} finally {
				lock.unlock ();
			}
		}
	}

	/**
	 * Notifies no listeners. References cleared later no longer match the map in flush(), so they
	 * notify none either.
	 */
	public void clear () {
		cache.clear ();
	}

	private static class ObjectReference<D> extends WeakReference<D> {
		private Object id;

		public ObjectReference (Object id, D object, ReferenceQueue<D> queue) {
			super (object, queue);
			this.id = id;
		}
	}

    /**
     * Returns this cache itself, so iterating it yields live values as iterator() does.
     */
    public Iterable< ? extends T> values() {
        return this;
    }

    @Override
    public Iterator<T> iterator() {
        return new CacheIterator<T>(cache.values().iterator());
    }

    private static class CacheIterator<T> implements Iterator<T> {

        private Iterator<ObjectReference<T>> i;
        private T next;

        public CacheIterator(Iterator<ObjectReference<T>> iterator) {
            this.i = iterator;
        }

        @Override
        public boolean hasNext() {
            if (next == null) {
                return fetch();
            }
            return true;
        }

        /**
         * Advances past references whose values have been collected. It leaves next holding the
         * first live value, or null when none remain.
         */
        private boolean fetch() {
            while (i.hasNext()) {
                next = i.next().get();
                if (next != null) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public T next() {
            // Hands out the value found earlier and prefetches the following one, so hasNext()
            // needs no extra lookup.
            T retv = next;
            next = null;
            fetch();
            return retv;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    };
}
