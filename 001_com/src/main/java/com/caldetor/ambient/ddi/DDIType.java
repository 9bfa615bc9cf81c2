/*
 * Eight message kinds; valueOf(int) returns the constant at that ordinal and throws for any index
 * outside 0–7.
 */
package com.caldetor.ambient.ddi;

public enum DDIType
{
	REQUEST, RETURN, PUSH, INVOKE,
	ERROR, ALERT, FLUSHPUSH, FLUSHALERT;

	public static DDIType valueOf(final int index)
	{
		return values()[index];
	}
}
