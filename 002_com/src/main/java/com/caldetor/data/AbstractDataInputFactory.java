/*
 * Applies a stream of load events to DataObjects, creating any object that is missing for its id.
 * Calls must nest in order. beginSnapshot takes the owner's exclusive lock, and endSnapshot
 * releases it. beginObject sets the current object, and onField sets the current attribute.
 * onValue either stores a value directly or, between onBeginArray and onEndArray, adds it to a
 * list that is stored as a whole. In full mode, endObject clears every persisted attribute the
 * object's fields never named. Subclasses supply object storage, type lookup and value parsing.
 */
package com.caldetor.data;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public abstract class AbstractDataInputFactory implements ObjectInputFactory {

	/**
	 * The id of the root object; it is null when the snapshot names no root.
	 */
	private Long root;

	private long version;

	private DataObject object;

	private DataAttribute<Object> attribute;

	private List<Object> list;

	/**
	 * Every object created during loading, in creation order.
	 */
	private List<DataObject> loaded = new LinkedList<>();

	private DataLock lock;

	private boolean full;

	/**
	 * Bits for the current object's attributes not yet named by onField. It is non-null only in
	 * full mode, between beginObject and endObject.
	 */
	private BitSet clearMask;

	private long base;

	protected AbstractDataInputFactory(boolean full) {
		super();
		this.full = full;
	}

	@Override
	public long version() {
		return version;
	}

	@Override
	public long base() {
		return base;
	}

	@Override
	public final DataObject getRoot() {
		if (root == null) {
			return null;
		}
		return get(root);
	}

	@Override
	public boolean beginSnapshot(Long root, long version, long base, byte[] schema, UUID catalogId) {
		this.root = root;
		this.version = version;
		this.base = base;
		lock = getOwner().exclusiveLock();
		return true;
	}

	@Override
	public void endSnapshot() {
		lock.release();
	}

	@Override
	public void beginObject(String name, long id, long version) {
		DataType type = lookup(name);

		// An unknown type name stops loading with an exception.
		if (type == null) {
			throw new RuntimeException(String.format("Cannot load data of type '%s'", name));
		}
		// An object already stored under this id, possibly a stub that onValue created for a
		// reference, is reused and filled in.
		object = get(id);
		if (object == null) {
			object = create(type, id);
		}
		if (full) {
			// Example: with 4 attributes, bits 0 to 3 are set. Fields naming attributes 1 and 3
			// clear those bits, so endObject nulls attributes 0 and 2 if they are persisted.
			clearMask = new BitSet();
			clearMask.set(0, object.definition.getFieldCount());
		}
		object.version = version;
	}

	@Override
	public void endObject() {
		if (clearMask != null) {
			// attributes not seen while loading are reset
			for (int i = clearMask.nextSetBit(0); i != -1; i = clearMask.nextSetBit(i + 1)) {
				attribute = (DataAttribute<Object>) DataDefinition.attribute(object, i);
				if (attribute.persist) {
					store(attribute, null);
				}
			}
		}

		object = null;
		clearMask = null;
	}

	@Override
	public void onField(String name) {
		// A leading "*" is stripped, so "*name" and "name" resolve to the same attribute.
		if (name.startsWith("*")) {
			name = name.substring(1);
		}

		// An unknown name leaves attribute null, so the values that follow are dropped by onValue
		// and onEndArray.
		attribute = (DataAttribute<Object>) DataDefinition.attribute(object, name);
		if (clearMask != null && attribute != null) {
			clearMask.clear(attribute.index());
		}
	}

	@Override
	public void onValue(Object value) {
		if (attribute == null) {
			return;
		}
		Object ovalue;
		if (value == null) {
			ovalue = null;
		} else {
			// When the attribute's type is a known data type, the value is an object id given as
			// any Number. It resolves to the stored object, or to a new stub of that type. Any
			// other value is parsed from its text by unmarshall.
			DataType datatype = lookup(attribute.type());
			if (datatype != null) {
				long id = ((Number) value).longValue();
				ovalue = get(id);
				if (ovalue == null) {
					ovalue = create(datatype, id);
				}
			} else {
				ovalue = unmarshall(attribute.type(), value.toString());
			}
		}

		if (list == null) {
			// The attribute is stamped with the snapshot's version, not the owner's current
			// version.
			attribute.version = version;
			store(attribute, ovalue);
		} else {
			list.add(ovalue);
		}
	}

	@Override
	public void onBeginArray() {
		list = new ArrayList<Object>();
	}

	@Override
	public void onEndArray() {
		// An array read for an unknown field is discarded.
		if (attribute != null) {
			attribute.version = version;
			store(attribute, list);
		}
		list = null;
	}

	public abstract void store(DataAttribute<Object> attribute,
			Object value);

	protected abstract DataObject get(long id);

	protected abstract DataOwner getOwner();

	/**
	 * The new object is registered with put before it is returned, so a later get with the same id
	 * finds it.
	 */
	protected DataObject create(DataType type, long id) {
		DataObject object = type.newInstance();
		object.id = id;
		object.owner = getOwner();
		put(object);
		loaded.add(object);
		return object;
	}

	protected abstract void put(DataObject object);

	protected abstract Object unmarshall(Class<?> type, String text);

	protected abstract DataType lookup(Class<?> type);

	protected abstract DataType lookup(String name);

}
