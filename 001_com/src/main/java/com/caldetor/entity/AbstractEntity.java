/*
 * Base class for entities whose attribute state lives in an ObjectEntityAccess built at
 * construction; entityUUID returns that state's key.
 */
package com.caldetor.entity;

import java.util.UUID;

public class AbstractEntity implements Entity {
    private ObjectEntityAccess access;

    protected AbstractEntity(EntityLoader loader) {
        super();
        this.access = new ObjectEntityAccess();
        EntityType type = EntityType.get(getClass());
        this.access.init(type, this, loader);
    }

    @Override
    public UUID entityUUID() {
        return access.key();
    }

    EntityAccess access() {
        return this.access;
    }
}
