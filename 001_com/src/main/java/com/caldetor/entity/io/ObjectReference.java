/*
 * Hands out an object; FieldBuilder, for one, builds it on the first request.
 */
package com.caldetor.entity.io;

public interface ObjectReference<T> {
	
	T getObject();
}
