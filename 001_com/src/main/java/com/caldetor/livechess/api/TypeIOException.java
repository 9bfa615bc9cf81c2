package com.caldetor.livechess.api;

import java.io.File;
import java.io.IOException;

/**
 * Identifies a problem while reading or writing a set of entities from/to disk.
 * 
 */
public class TypeIOException extends IOException {

	/**
	 * Version 1 is fixed for Java serialization.
	 */
	private static final long serialVersionUID = 1L;

	/* Members. */

	private File file;

	/* Creation. */

	public TypeIOException(IOException ex, File file) {
		// Keeps the original IOException as the cause and records the file involved.
		super(ex);
		this.file = file;
	}

	public File getFile() {
		return file;
	}

}
