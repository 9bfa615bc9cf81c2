/*
 * Specialises the input factory for GenericObject: it copies type and version onto each object and
 * stores every field value with the snapshot's version.
 */
package com.caldetor.data.generic;

public abstract class AbstractRecordInputFactory extends AbstractObjectInputFactory<GenericObject> {

    @Override
    protected void update(GenericObject object, String type, long version) {
        object.type = type;
        object.version = version;
    }

    @Override
    protected Object set(GenericObject object, String field, boolean ref, Object value) {
        return object.setValue(field, value, ref, version());
    }

}
