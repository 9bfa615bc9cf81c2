package com.caldetor.data;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Single definition for data object ownership. All objects contained
 * within each root object have the same versioning scheme and 
 * globally unique identifiers.
 */
public abstract class DataOwner {
    /**
     * Copy-on-write set, so listeners can be added or removed while an owner is notifying them.
     */
    Set<DataListener> listeners = new CopyOnWriteArraySet<DataListener>();

    /**
     * Get the owner for a {@link DataObject}.
     * @param object DataObject
     * @return Owner of the DataObject
     */
    public static DataOwner get(DataObject object) 
    {
        return object.owner;
    }

    /**
     * Get the owner UUID. This is used by snapshots to
     * identify the object tree.
     * @return Owner UUID
     */
    public abstract UUID getUuid();

    /**
     * Claim ownership of the tree of objects related to a given root object by
     * transferring it from its current owner to this owner.
     */
    public void claim(DataObject object)
    {
        // The object's current owner performs the move; the default hook does nothing, so only
        // owners that override it (such as NONE) really transfer.
        object.owner.transferOwner(object, this);
    }

    /**
     * Get a shared lock.
     */
    abstract DataLock sharedLock();

    /**
     * Get an exclusive lock.
     */
    abstract DataLock exclusiveLock();

    /**
     * Add a DataListener to listen to any changes for this owner
     */
    public void addDataListener(DataListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Remove a DataListener to stop listen to any changes for this owner
     */
    public void removeDataListener(DataListener listener) {
        listeners.remove(listener);
    }

    /**
     * Hook for sub-classes to move an object to a new owner.
     * @param object DataObject to be added to the owner.
     * @param owner New owner for the DataObject.
     */
    void transferOwner(DataObject object, DataOwner owner) {
    }

    /**
     * Get a new object id
     */
    public abstract long newId();

    /**
     * Set the current id
     */
    public abstract void setId(long id);

    /**
     * Get the current id
     */
    public abstract long getId();

    /**
     * Create a new version
     */
    public abstract void newVersion();

    /**
     * Get the version
     */
    public abstract long getVersion();

    /**
     * Is the lead object owned. NOTE False for the none owner
     */
    public boolean isOwned() {
        return true;
    }

    private static DataLock lock = new DataLock() {
        public void release()
        {
        }
    };

    /**
     * Owner instance for non-owned (temporary) objects. Locks on this owner do nothing.
     * Ownership of an object that has this owner can be changed by calling claim from the 
     * new owner.
     */
    public static final DataOwner NONE = new DataOwner() {
        // Moves a temporary object to a real owner. An id of 0 means none has been assigned, so
        // the new owner issues one. The version is taken from the new owner, related objects are
        // claimed through the definition, and the new owner's listeners then get a join.
        @Override
        void transferOwner(DataObject object, DataOwner owner) {
            // Claiming from NONE into NONE would change nothing.
            if (owner == this) return;
            if (object.id == 0) object.id = owner.newId();
            // Set before related objects are claimed, so a relationship cycle that leads back here
            // reaches the new owner's hook instead of repeating this transfer.
            object.owner = owner;
            object.version = owner.getVersion();
            object.definition.transferOwner(owner, object);

            for (DataListener listener: owner.listeners) {
                listener.join(owner, object);
            }
        }

        public UUID getUuid() {
            return null;
        }

        DataLock sharedLock() {
            return lock;
        }

        DataLock exclusiveLock() {
            return lock;
        }

        // Ids stay 0 under NONE, which is what lets a later claim assign a real id.
        public long newId() {
            return 0;
        }

        public void setId(long id) {
        }

        public long getId() {
            return 0;
        }

        public void newVersion() {
        }

        // Temporary objects start at version 1, not 0.
        public long getVersion() {
            return 1;
        }

        public boolean isOwned() {
            return false;
        }
    };

    /**
     * Get the id from a dataobject.
     * @param object
     * @return id
     */
    public static long id(DataObject object)
    {
        return object.id;
    }
}
