/*
 * Scope named by a property string; two instances are equal when their strings are equal, whatever
 * object they came from.
 */
package com.caldetor.util.eventbus.scope;

public class PropertyScope extends Scope {

	private String property;

	public PropertyScope(String property) {
		this.property = property;
	}

	@Override
	public int hashCode() {
		// XOR with the class hash makes this differ from the bare string's hash.
		return (PropertyScope.class.hashCode() ^ property.hashCode());
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object instanceof PropertyScope) {
			PropertyScope that = (PropertyScope) object;
			return that.property.equals(property);
		} else {
			return false;
		}

	}

	@Override
	public String toString() {
		return "PropertyScope='" + property + "'";
	}

}
