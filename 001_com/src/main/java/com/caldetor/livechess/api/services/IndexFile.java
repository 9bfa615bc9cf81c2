package com.caldetor.livechess.api.services;

import java.io.File;

/**
 * Index entry for one entity of type T, located by its directory.
 */
public interface IndexFile<T> {

	/**
	 * @return the directory
	 */

	File getDirectory();

}
