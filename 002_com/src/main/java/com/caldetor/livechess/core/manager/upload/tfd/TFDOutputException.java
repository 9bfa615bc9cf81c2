/*
 * An IOException for output failures, optionally carrying the IOException that caused it.
 */
package com.caldetor.livechess.core.manager.upload.tfd;

import java.io.IOException;

public class TFDOutputException extends IOException {
	private static final long serialVersionUID = 1L;

   public TFDOutputException(String message) {
	  super(message);
   }

   public TFDOutputException(String message, IOException exception) {
	  super(message, exception);
   }
}
