/*
 * Callback taking a field index and a piece code, returning any result.
 */
package com.caldetor.dgt;

@FunctionalInterface
public interface FieldChange<R> {

	public R fieldChange(int field, int piece);
	
}
