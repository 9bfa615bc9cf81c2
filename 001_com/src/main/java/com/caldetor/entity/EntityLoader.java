/*
 * Supplies the key an EntityAccess takes for an entity being initialised.
 */
package com.caldetor.entity;

import java.util.UUID;

public interface EntityLoader {
    public UUID load(Entity entity);
}
