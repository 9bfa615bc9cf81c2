/*
 * Converts list attribute values between the stored form, an Object array or null, and the exposed
 * EntityList.
 */
package com.caldetor.entity;

import java.util.List;

/*package*/ class ListTransformation<T> extends Transformation {

	final private static Object[] EMPTY = new Object[0];

	private Attribute<List<T>> attribute;

	public ListTransformation(Attribute<List<T>> attribute) {
		this.attribute = attribute;
	}

	@Override
	/*pakage*/ Object internalize(EntityAccess base, Object value) {
		if(value == null) {
			return null;
		}
		// An empty list is stored as null, the same as no list, so both read back as an empty
		// EntityList.
		Object[] array = ((List<?>) value).toArray();
		if(array.length == 0) {
			return null;
		}
		return array;
	}

	@Override
	/*pakage*/ Object expose(EntityAccess base, Object value) {
		// A stored null becomes the shared empty array, so reads never return null for a list
		// attribute.
		if(value == null) {
			value = EMPTY;
		}
		return new EntityList<T>(base, attribute, value);
	}

	@Override
	public boolean isList() {
		return true;
	}

}
