/*
 * Scope with two parents: an object scope and a property-name scope.
 */
package com.caldetor.util.eventbus.scope;

public class ObjectPropertyScope extends Scope {

	public ObjectPropertyScope(Object object, String property) {
		super(new ObjectScope(object), new PropertyScope(property));
	}

}
