/*
 * Writes a token stream; startReference and endReference bracket one entry with its type name and
 * id, and id gives an object's entry number, which TypeOutputBase assigns and queues when the
 * object is new.
 */
package com.caldetor.entity.io;

import java.io.IOException;

public interface TypeOutput {
	
	void startObject() throws IOException;
	
	void endObject() throws IOException;
	
	void startReference(String name, int id) throws IOException;
	
	void endReference() throws IOException;

	void startArray() throws IOException;
	
	void endArray() throws IOException;
	
	void writeFieldName(String name) throws IOException;
	
	void writeNull() throws IOException;
	
	void writeNumber(int value) throws IOException;
	
	void writeNumber(long value) throws IOException;
	
	void writeString(String value) throws IOException;
	
	void writeBoolean(boolean value) throws IOException;
	
	int id(Object object);
}
