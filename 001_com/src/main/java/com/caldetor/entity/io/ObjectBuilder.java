/*
 * An object reference that can also read its contents from a named entry.
 */
package com.caldetor.entity.io;

import java.io.IOException;

public interface ObjectBuilder<T> extends ObjectReference<T> {
	
	void read(String name, TypeInput input) throws IOException;

}
