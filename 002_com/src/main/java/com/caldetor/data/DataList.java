/*
 * A DataAttribute holding a list. Stored values are copied into a new ArrayList, so later changes
 * to the caller's list do not reach the attribute. Storing null gives an empty immutable list.
 * Only DataObject elements are claimed when set, claimed again on transferOwner and visited on
 * traverse; all other elements are skipped.
 */
package com.caldetor.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataList<T> extends DataAttribute<List<T>> {

	private List<T> value;

	public DataList() {
		super();

		this.value = new ArrayList<T>();
	}

	@Override
	public List<T> get() {
		return value;
	}

	@Override
	void store(List<T> value) {
		if (value == null) {
			// This empty list is immutable, so adding through get() throws
			// UnsupportedOperationException.
			this.value = Collections.emptyList();
		} else {
			this.value = new ArrayList<T>(value);
		}
	}

	@Override
	public boolean equalValue(List<T> value) {
		// Compares element by element; a null argument never counts as equal.
		return this.value.equals(value);
	}

	@Override
	void claim(List<T> value) {
		if (value == null) {
			return;
		}
		DataOwner owner = getOwner();
		// An owner that does not own its objects claims nothing.
		if (!owner.isOwned()) {
			return;
		}

		// the shared lock is taken lazily, only when a foreign object must be claimed
		DataLock lock = null;
		try {
			for (T object : value) {
				if (object instanceof DataObject) {
					DataObject data = (DataObject) object;
					// Elements that already belong to this owner are skipped.
					if (owner != data.owner) {
						if (lock == null) {
							lock = owner.sharedLock();
						}
						owner.claim(data);
					}
				}
			}
		} finally {
			if (lock != null) {
				lock.release();
			}
		}
	}

	@Override
	void transferOwner(DataOwner owner) {
		for (T object : value) {
			if (object instanceof DataObject) {
				owner.claim((DataObject) object);
			}
		}
	}

	@Override
	void traverse(DataVisitor visitor) {
		for (T object : value) {
			if (object instanceof DataObject) {
				visitor.visit((DataObject) object);
			}
		}
	}

	@Override
	public boolean isList() {
		return true;
	}

	@Override
	public void whenNull(List<T> newValue) {
	}

}
