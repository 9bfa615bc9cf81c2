package com.caldetor.data;

import java.util.UUID;

/**
 * Default implementation for {@link DataOwner}.
 *
 */
public class DefaultDataOwner extends AbstractDataOwner {
    private UUID uuid;

    /**
     * Create an owner with the given UUID
     */
    public DefaultDataOwner(UUID uuid) 
    {
        this.uuid = uuid;
    }

    /**
     * Used to restore an owner at a version read from a snapshot.
     */
    public DefaultDataOwner(UUID uuid, long version)
    {
        super(version);
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
