/*
 * A handle to a held owner lock; release must be called once for each acquire.
 */
package com.caldetor.data;

public abstract class DataLock {

	public static DataLock shared(DataObject object) {
		return object.owner.sharedLock();
	}

	public static DataLock exclusive(DataObject object) {
		return object.owner.exclusiveLock();
	}

	public abstract void release();
	
}
