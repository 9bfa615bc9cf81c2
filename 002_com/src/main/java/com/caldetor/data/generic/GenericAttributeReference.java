/*
 * Holds one named field of a GenericObject whose value points to other objects, together with its
 * version; it always reports itself as a persisted reference.
 */
package com.caldetor.data.generic;

import java.util.List;

public class GenericAttributeReference implements GenericAttribute {

    private Object object;
    private long version;
    private String name;

    public GenericAttributeReference(String name, Object object, long version) {
        this.name = name;
        this.object = object;
        this.version = version;
    }

    @Override
    public long version() {
        return version;
    }

    @Override
    public boolean isReference() {
        return true;
    }

    @Override
    public Object get() {
        return object;
    }

    @Override
    public boolean isPersist() {
        return true;
    }

    @Override
    public boolean isList() {
        // True when the field holds a list of referenced objects, as an array field produces.
        return object instanceof List;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Class<?> type() {
        // Reports GenericObject whatever value is held.
        return GenericObject.class;
    }

}
