/*
 * Holds one named plain field value of a GenericObject together with the version it was set at; it
 * is always marked as persisted and never as a reference.
 */
package com.caldetor.data.generic;

import java.util.List;

public class GenericAttributeValue implements GenericAttribute {

    private Object object;
    private long version;
    private String name;

    public GenericAttributeValue(String name, Object object, long version) {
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
        return false;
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
        return object instanceof List;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Class<?> type() {
        // A null value has no class, so Object is reported instead; otherwise the value's runtime
        // class is used, for example String for text.
        if (object == null)
            return Object.class;
        return object.getClass();
    }
}
