/*
 * Placeholder for an entry id whose object is attached later; getObject requires reference to have
 * been called first.
 */
package com.caldetor.entity.io;

public class ObjectIDReference<T> implements ObjectReference<T> {

	private ObjectReference<T> reference;
	
	ObjectIDReference(int id) {
	}
	
	void reference(ObjectReference<T> builder) {
		this.reference = builder;
	}

	@Override
	public T getObject() {
		return reference.getObject();
	}
}
