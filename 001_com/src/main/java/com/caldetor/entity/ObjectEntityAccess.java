/*
 * An EntityAccess whose two-argument set delegates to the three-argument form with null as the
 * first argument.
 */
package com.caldetor.entity;

public class ObjectEntityAccess extends EntityAccess {

	@Override
	public <T> void set(Attribute<T> attribute, T value) {
		set(null, attribute, value);
	}

}
