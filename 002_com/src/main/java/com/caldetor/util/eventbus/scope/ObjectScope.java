/*
 * Scope tied to one object instance and compared by identity; it holds the object only weakly, so
 * the scope does not keep it from being collected.
 */
package com.caldetor.util.eventbus.scope;

import java.lang.ref.WeakReference;

public final class ObjectScope extends Scope {
	private WeakReference<?> reference;
	private int hashCode;

	public ObjectScope(Object object) {
		this.reference = new WeakReference<Object>(object);
		// The identity hash is taken once here, so hashCode stays the same after the referent is
		// gone.
		this.hashCode = System.identityHashCode(object);
	}

	public int hashCode() {
		return hashCode;
	}

	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}

		if (object instanceof ObjectScope) {
			ObjectScope that = (ObjectScope) object;

			if (that.hashCode != hashCode) {
				return false;
			}

			// Once either referent has been collected, two distinct scopes no longer match, though
			// a scope still equals itself.
			Object me = reference.get();
			if (me == null) {
				return false;
			}

			Object he = that.reference.get();
			if (he == null) {
				return false;
			}

			return me == he;
		}

		return false;
	}

	public String toString() {
		return "ObjectSourceScope='" + reference.get() + "'";
	}

}
