/*
 * Rebuilds objects from a stream of snapshot events, and leaves lookup, creation, header updates
 * and field assignment to subclasses. beginSnapshot records the header values, and beginObject
 * selects the current object. onField then picks the field and whether it is a reference. onValue,
 * or the onBeginArray and onEndArray pair, assigns values to that field. The current object,
 * field, reference flag and pending list are shared between these calls, so events must arrive in
 * that nesting order.
 */
package com.caldetor.data.generic;

import com.caldetor.data.ObjectInputFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public abstract class AbstractObjectInputFactory<O> implements ObjectInputFactory {

    private List<O> loaded = new LinkedList<O>();
    private Long root;
    private long version;
    private UUID uuid;
    /**
     * Object that receives field values; beginObject sets it and endObject clears it.
     */
    private O object;
    private boolean ref;
    private String field;
    /**
     * Non-null only between onBeginArray and onEndArray, so onValue appends to it instead of
     * assigning.
     */
    private LinkedList<Object> list;
    private long base;

    abstract protected O get(long id);

    abstract protected O create(long id);

    abstract protected void update(O object, String type, long version);

    abstract protected Object set(O object, String field, boolean ref, Object item);

    @Override
    public O getRoot() {
        if (root == null)
            return null;
        return get(root);
    }

    public UUID uuid() {
        return uuid;
    }

    @Override
    public long version() {
        return version;
    }

    @Override
    public long base() {
        return base;
    }

    @Override
    public boolean beginSnapshot(Long root, long version, long base, byte[] secret, UUID uuid) {
        this.root = root;
        this.base = base;
        this.version = version;
        this.uuid = uuid;
        return true;
    }

    @Override
    public void endSnapshot() {
    }

    @Override
    public void beginObject(String type, long id, long version) {

        object = get(id);
        if (object == null) {
            object = create(id);
            loaded.add(object);
        }

        update(object, type, version);

    }

    @Override
    public void endObject() {
        object = null;
    }

    @Override
    public void onField(String name) {
        // a leading '*' marks a reference field
        ref = name.startsWith("*");
        if (ref)
            name = name.substring(1);
        field = name;
    }

    @Override
    public void onValue(Object object) {

        Object value;

        if ((object != null) && ref) {

            // A reference value is an id: for example, 5 resolves to get(5), or to a new object
            // from create(5) when none exists yet.
            long id = ((Number) object).longValue();
            value = get(id);
            if (value == null)
                value = create(id);
        }
        else {
            value = object;
        }

        if (list != null) {
            list.add(value);
        }
        else {
            set(this.object, field, ref, value);
        }

    }

    @Override
    public void onBeginArray() {
        list = new LinkedList<Object>();
    }

    @Override
    public void onEndArray() {
        set(object, field, ref, new ArrayList<Object>(list));
        list = null;
    }

}
