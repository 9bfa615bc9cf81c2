/*
 * Frame types. Each ordinal is its 4-bit wire code, and valueOf(int) looks a type up by that code.
 */
package com.caldetor.dgt.ddi;

public enum DDIType {
	REQUEST,
	RETURN,
	PUSH,
	INVOKE,
	ERROR,
	ALERT,
	 FLUSHPUSH,
	 FLUSHALERT;
	 
	 public static DDIType valueOf(int index) {
		 return DDIType.values()[index];
	 }
}
