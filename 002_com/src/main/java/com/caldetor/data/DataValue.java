package com.caldetor.data;

/**
 * Data value storage.
 *
 * @param <T> Type for attribute
 */
public class DataValue<T> extends DataAttribute<T> {
    /**
     * Returned by get() in place of a stored null; equalValue ignores it.
     */
    private T nullValue;
	private T value;

	/**
	 * Get the current value
	 * @return The value
	 */
	public T get() {
        if (value == null) return nullValue;
		return value;
	}

	/**
	 * Store a new value for the attribute
	 * @param value The new value
	 */
	void store(T value)
	{
		this.value = value;
	}

    /**
     * Is the stored value the same as the given value
     * @param value
     * @return True if equal
     */
    public boolean equalValue(T value)
    {
        // Identity first also covers both values being null.
        if (this.value == value) return true;
        if (this.value == null) return false;
        return this.value.equals(value);
    }

    /**
     * Claim use of the value. This will claim the object on the other side of the relationship so
     * they can be included in the group.
     * @param value New value
     */
    void claim(T value) {
        DataOwner owner = getOwner();
        // Objects held by the NONE owner do not pull related objects in.
        if (!owner.isOwned()) return;
        if (value instanceof DataObject) {
            DataObject data = (DataObject) value;
            // The shared lock of the owner is held only while a related object from another owner
            // is claimed.
            if (owner != data.owner) {
                DataLock lock = owner.sharedLock();
                try {
                    owner.claim(data);
                } finally {
                    lock.release();
                }
            }
        }
    }

	/**
	 * Transfer ownership for the related object tree.
	 */
	void transferOwner(DataOwner owner) {
        // Only DataObject values carry ownership; plain values are left as they are.
        if (value instanceof DataObject) {
            owner.claim((DataObject) value);
        }
	}

	/**
	 * Move through the value.
	 */
	void traverse(DataVisitor walker) {
        if (value instanceof DataObject) walker.visit((DataObject) value);
	}

    /**
     * Is this a list.
     * @return No, this is just a value
     */
    public boolean isList()
    {
        return false;
    }

    /**
     * Set the null value.
     * @param value Value for null instances
     */
    public void whenNull(T value)
    {
        nullValue = value;
    }
}
