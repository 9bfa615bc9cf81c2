/*
 * Writes any object as its toString text; toObject returns null for every input.
 */
package com.caldetor.livechess.common.domain.data;

import com.caldetor.data.DataPrimitive;

public class StringPrimitive extends DataPrimitive
{
	@Override
	public Object toObject(String value)
	{
		return null;
	}

	@Override
	public String toString(Object object)
	{
		return object.toString();
	}
}
