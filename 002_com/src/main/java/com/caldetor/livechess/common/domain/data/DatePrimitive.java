/*
 * Converts dates to and from text in a second-precision pattern ending in a numeric zone offset;
 * DomainMap registers it for Date.
 */
package com.caldetor.livechess.common.domain.data;

import com.caldetor.data.DataPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatePrimitive extends DataPrimitive
{
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	
	@Override
	public Object toObject(String value)
	{
		try
		{
			// SimpleDateFormat keeps mutable parse state, so each call uses its own clone of the
			// shared static format.
			return ((SimpleDateFormat)sdf.clone()).parse(value);
		} 
		catch (ParseException e)
		{
			// Unparseable text fails with an unchecked exception, never a null.
			throw new RuntimeException(e);
		}
	}

	@Override
	public String toString(Object object)
	{
		return ((SimpleDateFormat)sdf.clone()).format((Date)object);
	}
}
