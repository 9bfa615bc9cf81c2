/*
 * Checked exception whose text is always Frame Exception.
 */
package com.caldetor.dgt.ddi;

public class DDIFrameException extends Exception {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return "Frame Exception";
	}
	
}
