/*
 * A record keyed by id that holds a type name, a version and a map of named attributes, each
 * wrapped as either a reference or a plain value. Each set replaces the whole attribute, and
 * values() exposes the attributes for output.
 */
package com.caldetor.data.generic;

import com.caldetor.data.ObjectOutputFactory;

import java.util.HashMap;
import java.util.Map;

public class GenericObject {

    private long id;
    /**
     * Package-private so the record input factory can overwrite version and type in place.
     */
    long version;
    String type;
    private Map<String, GenericAttribute> values = new HashMap<String, GenericAttribute>();

    public GenericObject(long id) {
        this.id = id;
    }

    public GenericObject(long id, String type, long version) {
        this.id = id;
        this.type = type;
        this.version = version;
    }

    public long getId() {
        return id;
    }

    public long getVersion() {
        return version;
    }

    public String getType() {
        return type;
    }

    public Object getValue(String key) {
        Object retv = values.get(key);
        if (retv == null)
            return null;
        return ((GenericAttribute) retv).get();
    }

    /**
     * Replaces any earlier attribute under the key, with the wrapper chosen by the reference flag,
     * and returns the previous value, or null if there was none.
     */
    public Object setValue(String key, Object value, boolean reference, long version) {
        GenericAttribute old;
        if (reference)
            old = values.put(key, new GenericAttributeReference(key, value, version));
        else
            old = values.put(key, new GenericAttributeValue(key, value, version));
        if (old == null)
            return null;
        return old.get();
    }

    public boolean isReference(String key) {
        return values.get(key) instanceof GenericAttributeReference;
    }

    public void clear() {
        values.clear();
    }

    public ObjectOutputFactory.Attribute[] values() {
        return values.values().toArray(new ObjectOutputFactory.Attribute[values.size()]);
    }

}
