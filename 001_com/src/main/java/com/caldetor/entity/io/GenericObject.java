/*
 * Holds an entry of unknown type as its type name plus an ordered map of field keys and raw
 * values, so a stream can be read and written back without the classes it came from. read consumes
 * fields until the end of the current object, treating names with a leading '*' as references to
 * other entries by id. write emits the same type name and fields in read order, turning references
 * back into ids through TypeOutput.id.
 */
package com.caldetor.entity.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GenericObject {

	private String name;
	/**
	 * Insertion order lets write reproduce the read field order; Key does not override equals, so
	 * two fields with the same name are both kept.
	 */
	private Map<Key, Object> attributes = new LinkedHashMap<>();
	
	public GenericObject(String name) {
		this.name = name;
	}
	
	void write(TypeOutput output) throws IOException {
		// When this object was queued by an earlier reference, id returns its existing number, so
		// the entry is written under the same id.
		int id = output.id(this);
		output.startReference(name, id);
		for(Map.Entry<Key, Object> entry: attributes.entrySet()) {
			entry.getKey().write(output, entry.getValue());
		}
		output.endReference();
	}

	void read(TypeInput input) throws IOException {
		while(!input.isEndObject(false)) {
			String field = input.getFieldName();
			// For example, "*owner" gives field "owner" with reference true, and its value is read
			// as an id.
			boolean reference = field.startsWith("*");
			if(reference) {
				field = field.substring(1);
			}
			Object value;
			// An array becomes a List, and with '*' each element is an id. A reference is kept
			// unresolved until write, since its entry may come later in the root array or be this one.
			if(input.isStartArray(false)) {
				List<Object> list = new ArrayList<>();
				while(!input.isEndArray(false)) {
					if(reference) {
						list.add(input.getObjectReference(input.getInteger(false)));
					} else {
						list.add(input.getValue());
					}
				}
				value = list;
			} else if(reference) {
				value = input.getObjectReference(input.getInteger(false));
			} else {
				value = input.getValue();
			}
			attributes.put(new Key(field, reference), value);
		}
	}
	
	private static class Key {
		private String name;
		private boolean reference;
		public Key(String name, boolean reference) {
			this.name = name;
			this.reference = reference;
		}
		public void write(TypeOutput output, Object value) throws IOException {
			// If this is a reference then prefix the name with '*'
			if(reference) {
				output.writeFieldName("*" + name);
			} else {
				output.writeFieldName(name);
			}
			// If this is a reference
			if(reference) {
				if(value instanceof List<?>) {
					output.startArray();
					// Each element is the ObjectReference created by read; resolving it and
					// calling id gives the target's number, and with TypeOutputBase queues the
					// target if it is new.
					for(ObjectReference<?> object: (List<ObjectReference<?>>) value) {
						output.writeNumber(output.id(object.getObject()));
					}
					output.endArray();
				} else {
					output.writeNumber(output.id(((ObjectReference<?>) value).getObject()));
				}
			} else if(value instanceof List<?>) {
				output.startArray();
				for(Object object: (List<?>) value) {
					writeValue(output, object);
				}
				output.endArray();
			} else {
				writeValue(output, value);
			}
		}
		private void writeValue(TypeOutput output, Object value) throws IOException {
			if(value == null) {
				output.writeNull();
			} else if(value instanceof String) {
				output.writeString((String) value);
			} else if(value instanceof Number) {
				// Any Number is written through longValue, so 2.5 is written as 2.
				output.writeNumber(((Number) value).longValue());
			} else if(value instanceof Boolean) {
				output.writeBoolean((Boolean) value);
			} else {
				// Values of any other type are written as their toString text.
				output.writeString(value.toString());
			}
		}
	}
}
