package com.caldetor.livechess.api;

import com.caldetor.entity.io.TypeMarshaller;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * This interface provides a generic way to read and write simple data to and from disk.
 * 
 */
public interface LiveChessCore {

	<T> T read(File file, String id) throws TypeIOException;

	<T> List<T> readAll(File directory) throws TypeIOException;

	/**
	 * Read and write failures surface as TypeIOException, which carries the file involved.
	 */
	void write(File directory, String id, Object data) throws TypeIOException;

	/**
	 * Unlike read and write, delete declares no checked exception.
	 */
	void delete(File directory, String id);

	void type(Class<?> type);

	<T> void type(Class<T> type, TypeMarshaller<T> marshaller);

	void log(String message);

	<T> T readConfig(String filename, Class<T> type) throws IOException;

	void writeConfig(String filename, Object object) throws IOException;

}
