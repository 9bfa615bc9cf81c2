/*
 * Collects the given entity classes and walks breadth-first from their types along reference
 * attributes whose class is an Entity, calling EntityType.get for every reachable type. Subclasses
 * use setMarshaller and index to configure attributes. index installs a ListIndex update callback
 * on a master list attribute.
 */
package com.caldetor.entity;

import com.caldetor.entity.io.TypeMarshaller;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class EntityModel {
    private Set<Attribute<?>> backReferences;
    private Set<Class<? extends Entity>> entities;

    @SafeVarargs
    public EntityModel(Class<? extends Entity>... entities) {
        super();
        this.backReferences = new HashSet<>();
        this.entities = new HashSet<>(Arrays.asList(entities));
        Queue<EntityType> todo = new LinkedList<>();
        // done is seeded with the starting types, so reference cycles and shared targets are
        // queued only once.
        Set<EntityType> done = new HashSet<>();
        for (Class<? extends Entity> entity : entities) {
            EntityType type = EntityType.get(entity);
            todo.add(type);
            done.add(type);
        }
        while (!todo.isEmpty()) {
            EntityType type = todo.remove();
            for (Attribute<?> attr : type.getAttributes()) {
                if (!attr.isReference())
                    continue;
                // Reference attributes whose class is not an Entity, such as ones marked by
                // asReference, are skipped.
                Class<?> cls = attr.getType();
                if (Entity.class.isAssignableFrom(cls)) {
                    EntityType next = EntityType.get((Class)cls);
                    if (done.add(next))
                        todo.add(next);
                }
            }
        }
    }

    public Collection<Class<? extends Entity>> getEntities() {
        return entities;
    }

    protected <T> void setMarshaller(Attribute<T> attribute, TypeMarshaller<T> marshaller) {
        attribute.marshaller(marshaller);
    }

    protected <M extends Entity, D extends Entity> void index(Attribute<List<D>> master, Attribute<M> foreignKey, Attribute<Integer> index) {
        backReferences.add(master);
        master.update(new ListIndex<M, D>(foreignKey, index));
    }
}
