/*
 * Adapts the output factory to GenericObject instances: ids, versions, type names and attributes
 * are read straight from the object, and reference flags come from GenericAttribute.
 */
package com.caldetor.data.generic;

import com.caldetor.data.ObjectOutputFactory;

import java.io.IOException;
import java.io.OutputStream;

public abstract class GenericObjectOutputFactory extends ObjectOutputFactory {

    public GenericObjectOutputFactory(OutputStream os, boolean secret, boolean persistOnly) throws IOException {
        super(os, secret, persistOnly);
    }

    @Override
    public Iterable<? extends Object> tree(Object root) {
        // Walking an object tree is not supported here, so callers must not request it.
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] ownerSecret() {
        return null;
    }

    @Override
    public void begin(Object object) throws InterruptedException {
    }

    @Override
    public void end() {
    }

    @Override
    public String lookupObject(Object object) {
        // Only a GenericObject has a type name here; any other object yields null.
        if (object instanceof GenericObject) {
            final GenericObject cobject = (GenericObject) object;
            return cobject.getType();
        }
        return null;
    }

    @Override
    public boolean isReference(Attribute attribute) {
        // Attributes that do not implement GenericAttribute count as plain values.
        if (attribute instanceof GenericAttribute) {
            return ((GenericAttribute) attribute).isReference();
        }
        return false;
    }

    @Override
    public String marshall(Class<?> type, Object object) {
        if (object == null)
            return null;
        // Values are written as their toString text, whatever the declared type.
        return object.toString();
    }

    @Override
    public long id(Object object) {
        // Casts without a check, so only GenericObject instances may be passed here, to version
        // and to attributes.
        return ((GenericObject) object).getId();
    }

    @Override
    public long version(Object object) {
        return ((GenericObject) object).getVersion();
    }

    @Override
    public Attribute[] attributes(Object object) {
        return ((GenericObject) object).values();
    }

}
