/*
 * Checked exception wrapping a JSON or XML read or write failure, keeping the file involved.
 */
package com.caldetor.chess.util.io;

import java.io.File;

public class JAXBIOException extends Exception {

  private static final long serialVersionUID = 1L;

  private File file;

  public JAXBIOException(File file, Throwable t) {
    super("Error with file: "+file.toString(), t);
    this.file = file;
  }

  public File getFile() {
    return file;
  }

}
