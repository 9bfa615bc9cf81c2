package com.caldetor.data;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Tracker to detect changes. Instances of this class can be used
 * to track a tree of {@link DataObject}s. Automatically records all the
 * objects that join the owner or whose attributes change.
 * 
 *
 * @param &lt;T&gt; Tracked root class
 */
public abstract class DataTracker<T extends DataObject> {
    private DataOwner owner;
    private T root;
    private Object lock = new Object();
    /**
     * Volatile because objects() swaps in a new set.
     */
    private volatile Set<DataObject> tracked = new HashSet<DataObject>(); 

    /**
     * Create a tracker with the given owner. All {@link DataObject}s for this
     * owner will be operated on.
     * @param owner 
     */
    public DataTracker(DataOwner owner) 
    {
        // The listener field is already set here, because field initializers run before the
        // constructor body.
        this.owner = owner;
        this.owner.addDataListener(listener);
    }

    /**
     * Create a tracker with the given root. This will find the {@link DataOwner}
     * for the given root object and any other {@link DataObject}s for the same
     * {@link DataOwner} will be tracked.
     * @param root
     */
    public DataTracker(T root) {
        // All objects of the root's owner are tracked, not only those reachable from the root.
        this.root = root;
        this.owner = DataOwner.get(root);
        this.owner.addDataListener(listener);
    }

    /**
     * Stop the tracker by removing its listener from the owner.
     */
    public void dispose() {
        owner.removeDataListener(listener);
    }

    /**
     * Get the {@link DataOwner} for this tracker.
     * @return Tracker owner
     */
    public DataOwner owner() {
        return owner;
    }

    /**
     * Get the root for the tracker. Will be null if constructed using the owner. 
     * @return Root object
     */
    public T root() {
        return root;
    }

    private DataListener listener = new DataListener() {
        public void join(DataOwner owner, DataObject object) {
            track(object);
        }
        public void change(DataOwner owner, DataObject object, String property, Object oldValue, Object newValue) {
            track(object);
        }
    };

    private void track(DataObject object) {
        boolean changed;
        synchronized(lock) {
            // Only the transition from empty to non-empty counts, so onChange fires once per batch
            // until objects() drains the set.
            changed = tracked.size() == 0;
            tracked.add(object);
        }
        // Called outside the lock, so onChange may call back into the tracker without deadlocking.
        if (changed) onChange();
    }

    /**
     * Called when the first object is tracked after the tracker was empty. This is the
     * push implementation, the pull implementation is to call {@link #hasTrackedObjects()}.
     */
    public abstract void onChange();

    /**
     * Get all {@link DataObject}s in the tracker. The set of tracked {@link DataObject}s
     * is returned and the tracker is reset. When no tracked objects are
     * available the returned value is an empty set.
     * @return Collection of tracked objects
     */
    public Collection<DataObject> objects() {
        // The current set is handed to the caller and replaced under the lock. An object tracked
        // afterwards lands in the new set and fires onChange again.
        synchronized(lock) {
            try {
                return tracked;
            } finally {
                tracked = new HashSet<DataObject>();
            }
        }
    }

    /**
     * Find if there are any tracked {@link DataObject} outstanding. Will return true when there is
     * at least one tracked {@link DataObject}.
     * @return True if active
     */
    public boolean hasTrackedObjects() {
        synchronized(lock) {
            return tracked.size() != 0;
        }
    }
}
