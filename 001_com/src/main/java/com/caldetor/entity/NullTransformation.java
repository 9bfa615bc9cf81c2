/*
 * Transformation for single-valued attributes that tells apart "never set", which falls back to
 * the default, from "explicitly set to null".
 */
package com.caldetor.entity;

public class NullTransformation extends Transformation {

	private Attribute<?> attribute;

	public NullTransformation(Attribute<?> attribute) {
		this.attribute = attribute;
	}

	@Override
	/*pakage*/ Object internalize(EntityAccess object, Object value) {
		// An explicit null is stored as the NULL sentinel, leaving plain null in storage to mean
		// unset.
		if(value == null) {
			return NULL;
		} else {
			return value;
		}
	}

	@Override
	/*pakage*/ Object expose(EntityAccess object, Object value) {
		// An unset value reads as the attribute default, and the sentinel reads back as null.
		if(value == null) {
			return attribute.getDefaultValue();
		}
		if(value == NULL) {
			return null;
		}
		return value;
	}

	@Override
	public boolean isList() {
		return false;
	}

}
