/*
 * Formats integers as decimal text, null as null, and orders them numerically.
 */
package com.caldetor.ui.util.format;

public class IntegerFormatter implements ObjectFormatter<Integer> {

	@Override
	public int compare(Integer o1, Integer o2) {
		return Integer.compare(o1, o2);
	}

	@Override
	public String toString(Integer object) {
		return object == null ? null : object.toString();
	}
}
