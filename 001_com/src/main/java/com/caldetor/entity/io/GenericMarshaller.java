/*
 * Reads any named entry into a GenericObject without needing a Java class for it, and writes one
 * back by delegating to the object itself. The builder reads all fields at construction, so
 * getObject only hands back the prepared object.
 */
package com.caldetor.entity.io;

import com.caldetor.entity.io.marshaller.IDObjectMarshaller;

import java.io.IOException;

public class GenericMarshaller implements IDObjectMarshaller<GenericObject> {
	
	private String name;
	
	public GenericMarshaller(String name) {
		this.name = name;
	}

	@Override
	public ObjectReference<GenericObject> readObject(TypeInput input) throws IOException {
		return new GenericObjectBuilder(name, input);
	}

	@Override
	public void writeObject(TypeOutput output, GenericObject object) throws IOException {
		object.write(output);
	}
	
	private static class GenericObjectBuilder implements ObjectReference<GenericObject> {
		
		private GenericObject object;
		
		public GenericObjectBuilder(String name, TypeInput input) throws IOException {
			object = new GenericObject(name);
			object.read(input);
		}

		@Override
		public GenericObject getObject() {
			return object;
		}
	}

}
