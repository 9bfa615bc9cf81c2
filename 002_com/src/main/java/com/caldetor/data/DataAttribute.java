/*
 * The base class for a typed field of a DataObject. DataDefinition.init gives it its name, owning
 * object, index and value type. set stores a value, stamps both the attribute and the object with
 * the owner's current version and then notifies each owner listener. Subclasses decide how values
 * are stored and compared, how referenced objects are claimed and how traversal works.
 */
package com.caldetor.data;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class DataAttribute<T> implements ObjectOutputFactory.Attribute {

	private String name;

	private DataObject object;

	private Class<?> type;

	/**
	 * Stays 0 until set or loading assigns a version. DataDefinition.transferOwner restamps only
	 * nonzero versions.
	 */
	long version;

	/**
	 * When full loading clears attributes that were not seen, attributes with this flag false are
	 * skipped.
	 */
	boolean persist = true;

	int index;

	@Override
	public String getName() {
		return name;
	}

	public DataObject getObject() {
		return object;
	}

	public DataOwner getOwner() {
		return object.owner;
	}

	@Override
	public final Class<?> type() {
		return type;
	}

	@Override
	public long version() {
		return version;
	}

	@Override
	public abstract T get();
	
	public abstract void whenNull(T newValue);

	void init(Field field, DataObject object, int index) {
		this.name = field.getName();
		this.object = object;
		this.index = index;

		// the value type is taken from the single generic argument of the field
		Type genericType = field.getGenericType();
		// Example: a field declared as DataList<String> yields String.class. A raw field, or an
		// argument that is itself generic such as List<String>, leaves type null.
		if (!(genericType instanceof ParameterizedType)) {
			return;
		}
		Type[] arguments = ((ParameterizedType) genericType).getActualTypeArguments();
		if (arguments.length != 1) {
			return;
		}
		Type argument = arguments[0];
		if (argument instanceof Class) {
			type = (Class<?>) argument;
		}
	}

	public int index() {
		return index;
	}

	/**
	 * Does nothing when the value is equal to the current one. claim runs before store, so
	 * referenced objects join this owner first. The old value is read before it is overwritten, so
	 * listeners can receive it.
	 */
	public final void set(T value) {
		if (equalValue(value)) {
			return;
		}

		claim(value);

		T oldValue = get();

		store(value);

		object.version = version = object.owner.getVersion();

		for (DataListener listener : object.owner.listeners) {
			listener.change(object.owner, object, name, oldValue, value);
		}
	}

	@Override
	public boolean isPersist() {
		return persist;
	}

	public void setPersist(boolean persist) {
		this.persist = persist;
	}

	@Override
	abstract public boolean isList();

	abstract void store(T value);

	abstract public boolean equalValue(T value);

	abstract void claim(T value);

	abstract void traverse(DataVisitor visitor);

	abstract void transferOwner(DataOwner lockOwner);

}
