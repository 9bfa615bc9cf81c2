/*
 * Stores a File as its path string and rebuilds it from that string, so a null token reads back as
 * null.
 */
package com.caldetor.entity.io.marshaller;

import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeOutput;

import java.io.File;
import java.io.IOException;

/**
 * {@link TypeMarshaller} for {@link File}s.
 */
public class FileMarshaller implements ValueMarshaller<File> {

	@Override
	public void writeValue(TypeOutput output, File value) throws IOException {
		output.writeString(value.toString());
	}

	@Override
	public File readValue(TypeInput input) throws IOException {
		// Null is tested before the string is read, so a null token never reaches new File, which
		// rejects a null path.
		if(input.isNull(false)) return null;
		else return new File(input.getString(false));
	}

}
