/*
 * Checked exception whose toString always returns the fixed text "Frame Exception".
 */
package com.caldetor.ambient.frame;

public class DDIFrameException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public String toString() {
		return "Frame Exception";
	}
	
}
