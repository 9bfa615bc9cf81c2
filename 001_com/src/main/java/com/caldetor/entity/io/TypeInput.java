/*
 * Reads a token stream of objects, arrays, field names and scalar values. In the calls shown,
 * required is true where the token must be present, as for the root array, and false where a loop
 * only tests for it. getObjectReference hands out the shared placeholder for an entry id.
 */
package com.caldetor.entity.io;

import java.io.IOException;

public interface TypeInput {
	
	Object getRoot() throws IOException;
	
	boolean isStartObject(boolean required) throws IOException;
	
	boolean isEndObject(boolean required) throws IOException;
	
	boolean isStartArray(boolean required) throws IOException;
	
	boolean isEndArray(boolean required) throws IOException;
	
	boolean isNull(boolean required) throws IOException;
	
	String getFieldName() throws IOException;
	
	String getString(boolean required) throws IOException;
	
	Integer getInteger(boolean required) throws IOException;
	
	Boolean getBoolean(boolean required) throws IOException;
	
	Long getLong(boolean required) throws IOException;
	
	Object getValue() throws IOException;
	
	<T> ObjectReference<T> getObjectReference(int id);
	
	void skipValue() throws IOException;
	
	TypeException exception(String format);
	
}
