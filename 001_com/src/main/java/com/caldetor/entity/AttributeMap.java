/*
 * Maps the attributes of a single entity type to values, stored in an array indexed by each
 * attribute's index and sized to the type's attribute count. A null slot means the key is absent,
 * while the NULL sentinel records a key explicitly mapped to null, so size counts null-valued keys
 * too. Writes and clear lock the map but reads do not. The key, value and entry views share one
 * array-scanning iterator base and report the map's size.
 */
package com.caldetor.entity;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class AttributeMap<V> implements Map<Attribute<?>, V> {
    /**
     * Stored in place of a null value so that the slot is not mistaken for an empty one.
     */
    public static final Object NULL = new Object() {
        @Override
        public String toString() {
            return "NULL";
        }
    };

    private EntityType type;
    private Object[] values;
    /**
     * Volatile so that size and isEmpty see updates made under the lock without taking it.
     */
    private volatile int size = 0;

    public AttributeMap(EntityType type) {
        super();
        this.type = type;
        this.values = new Object[type.getAttributes().size()];
    }

    public EntityType getEntityType() {
        return type;
    }

    @Override
    public V put(Attribute<?> attribute, V value) {
        if (!type.hasAttribute(attribute))
            throw new IllegalArgumentException("Attribute is not part of this map");
        // Size grows only when the slot was empty. Putting null into an empty slot stores NULL and
        // raises size to 1; a later put of a value into that slot leaves size at 1 and returns
        // null.
        Object oldValue;
        synchronized (this) {
            oldValue = values[attribute.getIndex()];
            Object newValue = value == null ? NULL : value;
            if (oldValue == null)
                size++;
            values[attribute.getIndex()] = newValue;
        }
        return (oldValue == NULL) ? null : (V)oldValue;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    @Override
    public boolean containsKey(Object key) {
        if (!(key instanceof Attribute))
            return false;
        Attribute<?> attribute = (Attribute<?>)key;
        if (attribute.getEntityType() != type)
            return false;
        // A key mapped to null still counts as contained, because its slot holds NULL.
        return values[attribute.getIndex()] != null;
    }

    @Override
    public boolean containsValue(Object value) {
        for (int i = 0; i < values.length; i++) {
            Object curr = values[i];
            // A null argument matches only keys explicitly mapped to null; empty slots are
            // skipped.
            if (value == null) {
                if (curr == NULL)
                    return true;
                continue;
            }
            if (value.equals(curr))
                return true;
        }
        return false;
    }

    public V get(Attribute<?> attribute) {
        // This typed overload throws for an attribute of another type, while the Map overload
        // below returns null.
        if (attribute.getEntityType() != type)
            throw new IllegalArgumentException("Attribute not part of this map");
        Object value = values[attribute.getIndex()];
        return (value == NULL) ? null : (V)value;
    }

    @Override
    public V get(Object key) {
        if (!(key instanceof Attribute)) return null;
        Attribute<?> attribute = (Attribute<?>)key;
        if (attribute.getEntityType() != type) return null;
        Object value = values[attribute.getIndex()];
        return (value == NULL) ? null : (V)value;
    }

    @Override
    public V remove(Object key) {
        if (!(key instanceof Attribute))
            return null;
        Attribute<?> attribute = (Attribute<?>)key;
        if (attribute.getEntityType() != type)
            return null;
        Object oldValue;
        synchronized (this) {
            oldValue = values[attribute.getIndex()];
            // Only an occupied slot, including one that holds NULL, lowers the size.
            if (oldValue != null)
                size--;
            values[attribute.getIndex()] = null;
        }
        return (oldValue == NULL) ? null : (V)oldValue;
    }

    @Override
    public void putAll(Map<? extends Attribute<?>, ? extends V> m) {
        m.forEach((k, v) -> put(k, v));
    }

    @Override
    public void clear() {
        synchronized (this) {
            // Resets by allocating a new array of the type's attribute count rather than nulling
            // each slot.
            size = 0;
            values = new Object[type.getAttributes().size()];
        }
    }

    @Override
    public Set<Attribute<?>> keySet() {
        return new KeySet();
    }

    @Override
    public Collection<V> values() {
        return new ValueSet();
    }

    @Override
    public Set<Map.Entry<Attribute<?>, V>> entrySet() {
        return new EntrySet();
    }

    private class KeySet extends S<Attribute<?>> {
        @Override
        public Iterator<Attribute<?>> iterator() {
            return new AttributeIterator();
        }
    }

    private class ValueSet extends S<V> {
        @Override
        public Iterator<V> iterator() {
            return new ValueIterator();
        }
    }

    private class EntrySet extends S<Map.Entry<Attribute<?>, V>> {
        @Override
        public Iterator<Map.Entry<Attribute<?>, V>> iterator() {
            return new EntryIterator() {
                @Override
                public Map.Entry<Attribute<?>, V> next() {
                    fetch();
                    return new E(attribute(), value());
                }
            };
        }
    }

    /**
     * The views compute nothing themselves: size comes from the map, and the other operations fall
     * back to AbstractSet's iteration.
     */
    private abstract class S<T> extends AbstractSet<T> {
        @Override
        public int size() {
            return AttributeMap.this.size;
        }
    }

    private class E implements Map.Entry<Attribute<?>, V> {
        private Attribute<?> attribute;
        private V value;

        public E(Attribute<?> attribute, V value) {
            super();
            this.attribute = attribute;
            this.value = value;
        }

        @Override
        public Attribute<?> getKey() {
            return attribute;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            // Writes through to the map, updates this entry's cached value and returns the
            // previous value from the map.
            return AttributeMap.this.put(attribute, this.value = value);
        }
    }

    private class AttributeIterator extends IteratorBase implements Iterator<Attribute<?>> {
        @Override
        public Attribute<?> next() {
            return fetch().attribute();
        }
    }

    private class ValueIterator extends IteratorBase implements Iterator<V> {
        @Override
        public V next() {
            return fetch().value();
        }
    }

    private class EntryIterator extends IteratorBase implements Iterator<Map.Entry<Attribute<?>, V>> {
        @Override
        public Map.Entry<Attribute<?>, V> next() {
            fetch();
            return new E(attribute(), value());
        }
    }

    /**
     * Walks the array in index order and skips empty slots. hasNext looks ahead and caches the
     * next occupied slot, and fetch moves that slot into the current position.
     */
    private abstract class IteratorBase {
        private int index;
        private Attribute<?> nextAttribute;
        private V nextValue;
        private Attribute<?> attribute;
        private V value;
        private boolean removed;

        public IteratorBase() {
            this.index = 0;
            // Primes the lookahead so that the first occupied slot is found at construction.
            hasNext();
        }

        public boolean hasNext() {
            if (nextAttribute != null)
                return true;
            while (index < values.length) {
                int i = index++;
                // nextValue may hold the NULL sentinel here; value() turns it back into null.
                nextValue = (V)values[i];
                if (nextValue != null) {
                    // Keys come from the type's attribute list at the same position as the array
                    // slot.
                    nextAttribute = type.getAttributes().get(i);
                    return true;
                }
            }
            return false;
        }

        public void remove() {
            // remove is allowed once per fetched element, and only after next has been called.
            if (attribute == null || removed)
                throw new IllegalStateException();
            AttributeMap.this.remove(attribute);
            removed = true;
        }

        protected IteratorBase fetch() {
            if (hasNext()) {
                attribute = nextAttribute;
                value = nextValue;
                nextAttribute = null;
                nextValue = null;
                removed = false;
                return this;
            }
            throw new NoSuchElementException();
        }

        protected Attribute<?> attribute() {
            return attribute;
        }

        protected V value() {
            return (value == NULL) ? null : value;
        }
    }
}
