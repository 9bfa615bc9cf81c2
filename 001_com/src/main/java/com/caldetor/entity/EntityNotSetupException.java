/*
 * Signals that an entity class was used before EntityType.get() was called for it.
 */
package com.caldetor.entity;

public class EntityNotSetupException extends IllegalStateException {
    private static final long serialVersionUID = 1L;

    public EntityNotSetupException() {
        super("Entity has not been setup. EntityType.get() for this class was never called.");
    }
}
