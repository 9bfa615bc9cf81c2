/*
 * Chooses a marshaller for each type. Entities use an EntityMarshaller built from their
 * EntityType, Constant subclasses are stored by key, and any class with a public static
 * valueOf(String) is read through that method. Everything else falls back to the base dictionary,
 * and SecureUUID gets a fixed marshaller defined at construction.
 */
package com.caldetor.livechess.data.dictionary;

import com.caldetor.chess.crypto.SecureUUID;
import com.caldetor.chess.util.Constant;
import com.caldetor.entity.Entity;
import com.caldetor.entity.EntityType;
import com.caldetor.entity.io.AbstractTypeDictionary;
import com.caldetor.entity.io.TypeMarshaller;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class DefaultTypeDictionary extends AbstractTypeDictionary {

    public DefaultTypeDictionary() {
        define(SecureUUID.class,
                new SecureUUIDMarshaller());
    }

    @Override
    public <T> TypeMarshaller<T> lookupForObject(T object) {
        // An entity is looked up by the class its EntityType reports, so every instance of one
        // entity type shares a marshaller.
        if (object instanceof Entity) {
            Entity entity = (Entity) object;
            return lookupForType(EntityType.of(entity).getType());
        }
        return super.lookupForObject(object);
    }

    @Override
    protected <T> TypeMarshaller<T> createForObject(T object) {
        if (object instanceof Entity) {
            Entity entity = (Entity) object;
            return createForType(EntityType.of(entity).getType());
        }
        return super.createForObject(object);
    }

    @Override
    protected <T> TypeMarshaller<T> createFromClass(Class<T> type) {
        // The order matters: the entity and Constant checks come before the valueOf probe, so a
        // Constant class that also has valueOf still gets ConstantMarshaller.
        if (Entity.class.isAssignableFrom(type)) {
            return (TypeMarshaller<T>) new EntityMarshaller(this,
                    EntityType.get((Class) type));
        } else if (Constant.class.isAssignableFrom(type)) {
            return new ConstantMarshaller(type);
        }
        try {
            Method valueOf = type.getMethod("valueOf",
                    String.class);
            int modif = valueOf.getModifiers();
            if (Modifier.isPublic(modif) && Modifier.isStatic(modif)) {
                return new MethodMarshaller<>(valueOf);
            }
        } catch (NoSuchMethodException | SecurityException ex) {}
        return super.createFromClass(type);
    }
}
