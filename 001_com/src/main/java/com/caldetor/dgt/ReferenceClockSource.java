/*
 * Supplies a ReferenceClock each time now() is called.
 */
package com.caldetor.dgt;

public interface ReferenceClockSource {

	public ReferenceClock now();
	
}
