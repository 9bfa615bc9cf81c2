/*
 * Backs one store value with one file: bytes are read from and written to the file, while the
 * decoded DefaultValue is held only through a soft reference that the garbage collector may clear
 * under memory pressure.
 */
package com.caldetor.keyvalue.file;

import com.caldetor.chess.util.TransactionalFileOutputStream;
import com.caldetor.keyvalue.AbstractStore;
import com.caldetor.keyvalue.AbstractValue;
import com.caldetor.keyvalue.Store;

import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.nio.file.Files;

public class FileValue extends AbstractValue {

	private File file;
	private Reference<DefaultValue> value;
	
	protected FileValue(AbstractStore parent, File file) {
		super(parent, file.getName());
		this.file = file;
	}

	@Override
	protected Store.Value cache() {
		// Returns null both before anything is cached and after the collector has cleared the
		// reference.
		return value == null ? null : value.get();
	}

	@Override
	protected Store.Value cache(byte[] value, byte[] digest) {
		DefaultValue retv = new DefaultValue(value, digest);
		this.value = new SoftReference<>(retv);
		return retv;
	}

	@Override
	protected byte[] retrieve() throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	@Override
	protected void store(byte[] data) throws IOException {
		try (TransactionalFileOutputStream os = new TransactionalFileOutputStream(file)) {
			os.write(data);
			// Commit is reached only after the whole array has been written.
			os.commit();
		}
	}
	
	@Override
	protected void destroy() throws IOException {
		this.value = null;
		file.delete();
	}
	
	@Override
	public long lastModified() {
		return file.lastModified();
	}

}
