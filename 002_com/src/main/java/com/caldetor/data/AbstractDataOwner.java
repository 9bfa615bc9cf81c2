/*
 * A DataOwner built on one fair read-write lock, with counters for ids and versions. sharedLock
 * and exclusiveLock block until the lock is held and then return a fixed DataLock whose release
 * unlocks the matching side. Each acquire must therefore be paired with exactly one release on the
 * same thread. Ids count up from 0. The version starts at the constructor argument, or at 1.
 */
package com.caldetor.data;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class AbstractDataOwner extends DataOwner {

	/**
	 * Fairness hands the lock out roughly in arrival order, so a waiting writer is not starved by
	 * a steady stream of readers.
	 */
	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);

	private long idCount;

	private long versionCount;

	public AbstractDataOwner(long version) {
		super();
		this.versionCount = version;
	}

	public AbstractDataOwner() {
		super();
		this.versionCount = 1;
	}

	private void log(String msg) {
	}

	@Override
	public DataLock sharedLock() {
		lock.readLock().lock();
		log("LS");
		return sharedLock;
	}

	@Override
	public DataLock exclusiveLock() {
		lock.writeLock().lock();
		log("LE");
		return exclusiveLock;
	}

	@Override
	public long newId() {
		// Increments before returning, and does so without taking the lock. Example: a count of 41
		// returns 42.
		return ++idCount;
	}

	@Override
	public void newVersion() {
		// The lock is reentrant, so a thread already holding the exclusive lock can call this. A
		// thread holding only the shared lock blocks here, because a read lock cannot be upgraded
		// to a write lock.
		DataLock lock = exclusiveLock();
		try {
			versionCount++;
		} finally {
			lock.release();
		}
	}

	@Override
	public long getVersion() {
		return versionCount;
	}

	public void setVersion(long version) {
		this.versionCount = version;
	}

	@Override
	public void setId(long id) {
		this.idCount = id;
	}

	@Override
	public long getId() {
		return idCount;
	}

	private DataLock sharedLock = new DataLock() {
		@Override
		public void release() {
			log("US");
			lock.readLock().unlock();
		}
	};

	private DataLock exclusiveLock = new DataLock() {
		@Override
		public void release() {
			log("UE");
			lock.writeLock().unlock();
		}
	};

	public long getMaxId() {
		return idCount;
	}
}
