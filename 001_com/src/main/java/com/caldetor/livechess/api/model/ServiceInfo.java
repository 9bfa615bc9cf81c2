/*
 * ServiceInfo is a generic entity holding a type name and an untyped list of values. The first
 * factory takes the type from the registered name of an entity class via EntityType. The second
 * takes an explicit type string, and its class argument only fixes T.
 */
package com.caldetor.livechess.api.model;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.EntityType;
import com.caldetor.entity.Name;

import java.util.List;

@Name("service")
public interface ServiceInfo<T> extends Entity {
    Attribute<String> TYPE = Attribute.define("type");
    Attribute<List<Object>> VALUES = Attribute.define("values");

    public static <E extends Entity> ServiceInfo<E> newInstance(Class<E> cls) {
        // Entity.newInstance yields a raw ServiceInfo that is assigned to the typed variable
        // unchecked.
        ServiceInfo<E> retv = Entity.newInstance(ServiceInfo.class);
        TYPE.set(retv, EntityType.get(cls).getName());
        return retv;
    }

    public static <E> ServiceInfo<E> newInstance(String type, Class<E> cls) {
        ServiceInfo<E> retv = Entity.newInstance(ServiceInfo.class);
        // cls is not stored; it only fixes the generic type of the result.
        TYPE.set(retv, type);
        return retv;
    }

    default public List<T> list() {
        // Unchecked cast: the elements are not checked against T, so a wrong element type shows up
        // only where an element is used.
        return (List<T>)VALUES.get(this);
    }

    default public String getType() {
        return TYPE.get(this);
    }
}
