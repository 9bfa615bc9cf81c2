/*
 * Presents a directory tree as a key-value store: subdirectories become child stores and files
 * become values, each only when the StoreProfile accepts its name. Both constructors load eagerly
 * and recurse through accepted subdirectories, and each child store uses the profile its parent's
 * profile returned for that name.
 */
package com.caldetor.keyvalue.file;

import com.caldetor.keyvalue.AbstractStore;
import com.caldetor.keyvalue.AbstractValue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

public class DirectoryStore extends AbstractStore {

	public interface StoreProfile {
		public StoreProfile profile(String key);
		public boolean isValue(String key);
	}

	private StoreProfile profile;
	private File directory;

	private DirectoryStore(DirectoryStore parent, File directory, StoreProfile profile) {
		super(parent, directory.getName());
		this.directory = directory;
		this.profile = profile;
		load();
	}
	
	public DirectoryStore(File directory, StoreProfile profile) {
		super(null, null);
		this.directory = directory;
		this.profile = profile;
		load();
	}
	
	private void load() {
		// mkdirs returns true only when it has just created the directory, so an existing
		// directory goes on to be listed.
		if (directory.mkdirs()) {
			// a newly created directory is empty, nothing to load
			return;
		}
		File[] files = directory.listFiles();
		// listFiles gives null on an I/O error or when the path is not a directory, and the store
		// then stays empty.
		if (files == null) {
			return;
		}
		for (File file:files) {
			if (file.isDirectory()) {
				StoreProfile profile = this.profile.profile(file.getName());
				if (profile != null) {
					DirectoryStore store = new DirectoryStore(this, file, profile);
					add(store);
				}
			} else if (file.isFile() && profile.isValue(file.getName())) {
				FileValue value = new FileValue(this, file);
				add(value);
			}
		}
	}
	
	@Override
	protected AbstractValue createValue(String key, String value) throws IOException {
		if (this.profile.isValue(key)) {
			FileValue retv = new FileValue(this, new File(directory, key));
			retv.set(value);
			return retv;
		}
		return null;
	}

	@Override
	protected AbstractStore createStore(String key) {
		StoreProfile profile = this.profile.profile(key);
		if (profile == null) {
			return null;
		}
		return new DirectoryStore(this, new File(directory, key), profile);
	}

	@Override
	protected void destroy() throws IOException {
		// Reverse path order puts each entry before its parent, so each directory is emptied
		// before its own delete.
		Files.walk(directory.toPath())
			.sorted(Comparator.reverseOrder())
			.map(Path::toFile)
			.forEach(File::delete);
	}

}
