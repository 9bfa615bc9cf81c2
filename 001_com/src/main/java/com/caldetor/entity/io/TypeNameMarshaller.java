/*
 * Maps a class annotated with TypeName to a stream entry, reading and writing its
 * TypeName-annotated fields by reflection. The constructor registers the marshaller and defines it
 * for the class before scanning fields, then collects fields from the class and each superclass,
 * each with a marshaller and a slot index. readObject stores field values in an array and returns
 * a FieldBuilder, which creates the instance only on the first getObject, so references to entries
 * read later can be resolved.
 */
package com.caldetor.entity.io;

import com.caldetor.entity.io.annotations.TypeName;
import com.caldetor.entity.io.marshaller.IDObjectMarshaller;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

class TypeNameMarshaller<T> implements IDObjectMarshaller<T> {
	
	/**
	 * Marks a field read as null, telling it apart from a field absent from the stream, whose slot
	 * stays null.
	 */
	private static final Object NULL = new Object();
	
	private String name;
	private Constructor<T> constructor;
	private Map<String, TypeField> fields = new LinkedHashMap<>();
				
	TypeNameMarshaller(TypeDictionary dictionary, String name, Class<?> type) {
		this.name = name;
		try {
			// A no-argument constructor is required; it may be private, since it is made
			// accessible.
			this.constructor = (Constructor<T>) type.getDeclaredConstructor();
			this.constructor.setAccessible(true);
		} catch (NoSuchMethodException | SecurityException e) {
			throw new RuntimeException(e);
		}
		// Because registration comes before the field scan, a field whose type is this class finds
		// this marshaller rather than building another one.
		dictionary.register(this.name, this);
		dictionary.define(type, this);
		while(type != null) {
			for(Field field: type.getDeclaredFields()) {
				TypeName typeName = field.getAnnotation(TypeName.class);
				if(typeName != null) {
					field.setAccessible(true);
					// From here on, name holds each field's stream name; the type name is already
					// stored in this.name.
					name = typeName.name();
					if(name.length() == 0) {
						name = field.getName();
					}
					// The index is the number of fields collected so far, so slots run 0, 1, 2 in
					// scan order, subclass fields before superclass fields. Passing the generic
					// type lets a List<Foo> field get a list marshaller.
					TypeField newField = new TypeField(fields.size(), name, field, dictionary.lookupForType(field.getGenericType()));
					TypeField oldField = fields.put(name, newField);
					// Two annotated fields with the same stream name, even one in a subclass and
					// one in a superclass, stop construction.
					if(oldField != null) {
						throw new RuntimeException(String.format("Duplicate field name '%s' in '%s' defined in '%s'", name, type.getName(), field.getName()));
					}
				}
			}
			type = type.getSuperclass();
		}
	}

	@Override
	public void writeObject(TypeOutput output, T object) throws IOException {
		int id = output.id(object);
		output.startReference(name, id);
		for(TypeField field: fields.values()) {
			Object value;
			try {
				value = field.getField().get(object);
			} catch (IllegalArgumentException | IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			// Null values are left out of the output, so on reading such a field keeps its
			// constructor default.
			if(value != null) {
				TypeMarshaller<Object> marshaller = field.getMarshaller();
				if(marshaller.isReference()) {
					output.writeFieldName('*' + field.getName());
				} else {
					output.writeFieldName(field.getName());
				}
				field.getMarshaller().writeValue(output, value);
			}
		}
		output.endReference();
	}

	@Override
	public ObjectReference<T> readObject(TypeInput input) throws IOException {
		Object[] values = new Object[fields.size()];
		while(!input.isEndObject(false)) {
			String name = input.getFieldName();
			boolean reference = name.startsWith("*");
			if(reference) {
				name = name.substring(1);
			}
			TypeField field = fields.get(name);
			if(field == null) {
				input.skipValue();
				continue;
			}
			TypeMarshaller<Object> marshaller = field.getMarshaller();
			// A field written with '*' must be read by a reference marshaller and the other way
			// round, otherwise the stream is rejected.
			if(marshaller.isReference() != reference) {
				throw new IOException("Field " + name + " is not consistent");
			}
			Object value = marshaller.readValue(input);
			if(value == null) {
				value = NULL;
			}
			values[field.getIndex()] = value;
		}
		return new FieldBuilder(values);
	}
	
	private class FieldBuilder implements ObjectReference<T> {
		
		private T object;
		private Object[] values;
		
		public FieldBuilder(Object[] values) {
			this.values = values;
		}

		@Override
		public T getObject() {
			if(object == null) {
				try {
					// The new object is stored before its fields are set, so a cycle that leads
					// back to this builder gets the same, partly filled instance instead of
					// recursing.
					object = constructor.newInstance();
				} catch (InstantiationException | IllegalAccessException | IllegalArgumentException
						| InvocationTargetException e) {
					throw new RuntimeException(e);
				}
				for(TypeField field: fields.values()) {
					Object value = values[field.getIndex()];
					if(value == null) {
						continue;
					}
					if(value == NULL) {
						value = null;
					} else if(value instanceof ObjectReference<?>) {
						value = ((ObjectReference<?>) value).getObject();
					}
					try {
						field.getField().set(object, value);
					} catch (IllegalArgumentException | IllegalAccessException e) {
						throw new RuntimeException(e);
					} 
				}
			}
			return object;
		}
		
	}

	private static class TypeField {
		private int index;
		private String name;
		private Field field;
		private TypeMarshaller<Object> marshaller;
		
		public TypeField(int index, String name, Field field, TypeMarshaller<Object> marshaller) {
			this.index = index;
			this.name = name;
			this.field = field;
			this.marshaller = marshaller;
		}

		public String getName() {
			return name;
		}

		public int getIndex() {
			return index;
		}

		public Field getField() {
			return field;
		}

		public TypeMarshaller<Object> getMarshaller() {
			return marshaller;
		}
	}
	
}
