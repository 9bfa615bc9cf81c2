/*
 * Converts UUID values to and from their standard string form for the data layer; malformed
 * strings make UUID.fromString throw IllegalArgumentException.
 */
package com.caldetor.livechess.common.domain.data;

import com.caldetor.data.DataPrimitive;

import java.util.UUID;

public class UUIDPrimitive extends DataPrimitive {

	@Override
	public Object toObject(String value) {
		return UUID.fromString(value);
	}

	@Override
	public String toString(Object object) {
		return ((UUID) object).toString();
	}

}
