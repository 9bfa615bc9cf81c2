/*
 * Describes, once per class, which fields of a DataObject hold DataAttributes, and caches that
 * description in a static map. The constructor walks from the class up through its superclasses
 * and keeps only the first field seen for each name. A field's index is its position in that walk:
 * subclass fields first, each class in the order getDeclaredFields returns them. Static helpers
 * read an attribute from an object by name or by index. init fills every such field with a fresh
 * attribute while the object is being constructed. traverse and transferOwner pass each attribute
 * to a visitor or to a new owner.
 */
package com.caldetor.data;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataDefinition {

	private Class<?> cls;

	private Field[] fields;

	private Map<String, Field> names = new HashMap<String, Field>();

	private static Map<Class<?>, DataDefinition> definitions = new ConcurrentHashMap<Class<?>, DataDefinition>();

	public static DataDefinition get(Class<?> cls) {
		// A definition is built the first time a class is requested and reused on every later
		// request.
		DataDefinition retv = definitions.get(cls);
		if (retv == null) {
			definitions.put(cls, retv = new DataDefinition(cls));
		}
		return retv;
	}

	public DataDefinition(Class<?> cls) {

		super();

		this.cls = cls;

		// collect attribute fields up the class hierarchy; subclass fields shadow superclass ones
		List<Field> list = new ArrayList<Field>();
		for (Class<?> current = cls; current != null; current = current.getSuperclass()) {
			for (Field field : current.getDeclaredFields()) {
				if (DataAttribute.class.isAssignableFrom(field.getType())) {
					if (!(names.containsKey(field.getName()))) {
						names.put(field.getName(), field);
						// Making the field accessible lets private attribute fields be read and
						// written through reflection.
						field.setAccessible(true);
						list.add(field);
					}
				}
			}
		}
		fields = list.toArray(new Field[list.size()]);
	}

	public Class<?> getType() {
		return cls;
	}

	public int getFieldCount() {
		return fields.length;
	}

	public static DataAttribute<?>[] attributes(DataObject object) {
		// The array is filled in index order, so position i holds the attribute whose index is i.
		DataAttribute<?>[] retv = new DataAttribute<?>[object.definition.fields.length];
		int index = 0;
		for (Field field : object.definition.fields) {
			try {
				retv[index++] = (DataAttribute<?>) field.get(object);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return retv;
	}

	public static DataAttribute<?> attribute(DataObject object, String name) {
		Field field = object.definition.names.get(name);
		if (field == null) {
			return null;
		}
		try {
			return (DataAttribute<?>) field.get(object);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The index must lie between 0 and getFieldCount() - 1.
	 */
	public static DataAttribute<?> attribute(DataObject object, int index) {
		Field field = object.definition.fields[index];
		if (field == null) {
			return null;
		}
		try {
			return (DataAttribute<?>) field.get(object);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	void transferOwner(DataOwner owner, DataObject object) {
		for (Field field : fields) {
			try {
				DataAttribute<?> attr = (DataAttribute<?>) field.get(object);
				// Attributes still at version 0 keep 0, so attributes that were never changed stay
				// unstamped.
				if (attr.version > 0) {
					attr.version = owner.getVersion();
				}
				attr.transferOwner(owner);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	void init(DataObject object) {
		int index = 0;
		for (Field field : fields) {
			try {
				// Each attribute field needs a concrete type with an accessible no-argument
				// constructor; otherwise the failure is rethrown as a RuntimeException. Example:
				// the third field gets index 2, matching its position in fields, so
				// attribute(object, 2) returns it.
				DataAttribute<?> attr = (DataAttribute<?>) field.getType().newInstance();
				attr.init(field, object, index++);
				field.set(object, attr);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			}
		}
	}

	void traverse(DataVisitor visitor, DataObject object) {
		for (Field field : fields) {
			try {
				DataAttribute<?> attr = (DataAttribute<?>) field.get(object);
				attr.traverse(visitor);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
