/*
 * Marks a received frame whose checksum disagrees with its data; being a DDIFrameException,
 * frame-error handling catches it.
 */
package com.caldetor.ambient;

import com.caldetor.ambient.frame.DDIFrameException;

public class CRCException extends DDIFrameException {
	
	private static final long serialVersionUID = 1L;

	public CRCException() {
		super();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Throwable#toString()
	 */
	@Override
	public String toString() {
		// Fixed text, since the exception is built without a message.
		return "DDI CRC Exception";
	}

}
