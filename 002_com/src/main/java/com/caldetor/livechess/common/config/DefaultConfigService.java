/*
 * Backs ConfigService with the file system. Each module is a directory named "config" or "log"
 * followed by the path segments, resolved against the working directory, and each named entry is a
 * file in it. Beans are written as pretty-printed JSON by Jackson into a
 * TransactionalFileOutputStream, which is committed once the whole document has been flushed, and
 * they are read back with Jackson. Log writers get .log files named with a timestamp.
 */
package com.caldetor.livechess.common.config;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.caldetor.util.io.TransactionalFileOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DefaultConfigService extends ConfigService {
	
	@Override public Module getModule(String ...path) {
		return new M("config", path);
	}

	@Override public Module getLogging(String ...path) {
		return new M("log", path);
	}

	public static class M implements Module {
		
		private File directory;
		
		/**
		 * E.g. prefix "config" and path {"settings"} give <working dir>/config/settings; mkdirs
		 * creates missing parents and its boolean result is ignored.
		 */
		public M(String prefix, String[] path) {
			StringBuilder b = new StringBuilder();
		
			b.append(prefix);
			for (String el : path) b.append(File.separatorChar).append(el);
			directory = new File(b.toString()).getAbsoluteFile();
		
			directory.mkdirs();
		}
		
		@Override public void save(final String name, final Object bean) throws IOException {
			ObjectMapper mapper = new ObjectMapper();
			TransactionalFileOutputStream tos = new TransactionalFileOutputStream(file(name));
			try {
				JsonGenerator generator = new JsonFactory().createGenerator(tos);
				generator.setPrettyPrinter(new DefaultPrettyPrinter());
				mapper.writeValue(generator, bean);
				generator.flush();
				// commit is reached only if writing and flushing succeeded; if writeValue throws,
				// the finally block closes the stream without a commit.
				tos.commit();
			} finally { 
				tos.close(); 
			}
		}

		@Override public <T> T load(final String name, final Class<T> cls) throws IOException {
			try {
				return new ObjectMapper().readValue(file(name), cls);
			} catch (FileNotFoundException ex) {
				return null;
			}
		}
		
		@Override public PrintWriter log(final String prefix) throws IOException {
			final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

			// The timestamp has one-second resolution, so two logs with the same prefix in the
			// same second get the same name, and FileWriter truncates the earlier one.
			String name = prefix + "-" + f.format(new Date()); 
			// The true argument turns on autoflush, so each println reaches the file.
			return new PrintWriter(new FileWriter(file(name, ".log")), true);
		}
		
		@Override public void destroy(final String name) {
			file(name).delete();
		}

		private File file(final String name) {
			return file(name, ".json");
		}
		
		private File file(final String name, final String extension) {
			return new File(directory, name + extension);
		}
		
		@Override public String[] list() {
			String[] retv = directory.list(new FilenameFilter() {
				@Override public boolean accept(final File file,final String name) {
					return name.endsWith(".json");
				}
			});
			// File.list returns null when the directory cannot be listed; callers get an empty
			// array instead.
			if (retv == null) return new String[0];
			// Strips the five-character ".json" suffix, e.g. "settings.json" becomes "settings".
			for (int i=0; i<retv.length; i++) retv[i] = retv[i].substring(0,retv[i].length()-5);
			return retv;
		}
		
		@Override public InputStream inputStream(final String name) throws FileNotFoundException {
			return new FileInputStream(file(name));
		}
		
		@Override public TransactionalFileOutputStream outputStream(final String name) throws IOException {
			return new TransactionalFileOutputStream(file(name));
		}
		
	}
	
	
}
