/*
 * Entity contract: a UUID key, instance creation through the class's EntityType, and traversal
 * with a Visitor.
 */
package com.caldetor.entity;

import java.util.UUID;

public interface Entity {
    public UUID entityUUID();

    public static <E extends Entity> E newInstance(Class<E> clazz) {
        return (E)EntityType.get(clazz).newInstance(null);
    }

    public default void walk(Visitor visitor) {
        new TraversalContext(visitor).visit(this);
    }
}
