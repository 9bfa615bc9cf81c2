/*
 * Copy-on-write list view of one entity's list-valued attribute. It starts from the stored array,
 * or an empty list, and reads go to the current list. The first write copies the list into an
 * ArrayList, and writes commit the whole list back through EntityAccess.set with no source layer,
 * so every signal layer is told.
 */
package com.caldetor.entity;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class EntityList<T> extends AbstractList<T> implements EntityProperty {
    private List<T> list;
    /**
     * Same object as list until the first write; volatile so that the swap made in safe is seen by
     * other threads.
     */
    private volatile List<T> mutation;
    private EntityAccess base;
    private Attribute<List<T>> attribute;

    public EntityList(EntityAccess base, Attribute<List<T>> attribute, Object value) {
        super();
        this.base = base;
        this.attribute = attribute;
        if (value == null)
            list = Collections.EMPTY_LIST;
        else
            list = Arrays.asList((T[])value);
        mutation = list;
    }

    private List<T> safe() {
        // Double-checked on the original list so that concurrent first writers make only one copy.
        if (mutation == list) {
            synchronized (list) {
                if (mutation == list)
                    mutation = new ArrayList<T>(list);
            }
        }
        return mutation;
    }

    @Override
    public EntityAccess base() {
        return base;
    }

    @Override
    public Attribute<List<T>> attribute() {
        return attribute;
    }

    private void commit() {
        // Passes the mutable list itself, not a copy, as the new attribute value.
        base.set(null, attribute, mutation);
    }

    @Override
    public T get(int index) {
        return mutation.get(index);
    }

    @Override
    public int size() {
        return mutation.size();
    }

    @Override
    public boolean contains(Object o) {
        return mutation.contains(o);
    }

    @Override
    public Object[] toArray() {
        return mutation.toArray();
    }

    @Override
    public <X> X[] toArray(X[] a) {
        return mutation.toArray(a);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return mutation.containsAll(c);
    }

    @Override
    public boolean equals(Object o) {
        return mutation.equals(o);
    }

    @Override
    public int hashCode() {
        return mutation.hashCode();
    }

    @Override
    public boolean add(T e) {
        // add, set and the index-based add and remove always commit; the bulk methods and remove
        // by object commit only when the list changed.
        safe().add(e);
        commit();
        return true;
    }

    @Override
    public boolean remove(Object o) {
        boolean retv = safe().remove(o);
        if (retv)
            commit();
        return retv;
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        boolean retv = safe().addAll(c);
        if (retv)
            commit();
        return retv;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        boolean retv = safe().addAll(index, c);
        if (retv)
            commit();
        return retv;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        boolean retv = safe().removeAll(c);
        if (retv)
            commit();
        return retv;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        boolean retv = safe().retainAll(c);
        if (retv)
            commit();
        return retv;
    }

    @Override
    public void clear() {
        // Clearing an empty list does nothing. Otherwise the attribute is set to null and then
        // committed with a fresh empty list.
        if (mutation.isEmpty())
            return;
        mutation = new ArrayList<T>();
        base.set(null, attribute, null);
        commit();
    }

    @Override
    public T set(int index, T element) {
        T retv = safe().set(index, element);
        commit();
        return retv;
    }

    @Override
    public void add(int index, T element) {
        safe().add(index, element);
        commit();
    }

    @Override
    public T remove(int index) {
        T retv = safe().remove(index);
        commit();
        return retv;
    }

    @Override
    public int indexOf(Object o) {
        return mutation.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return mutation.lastIndexOf(o);
    }
}
