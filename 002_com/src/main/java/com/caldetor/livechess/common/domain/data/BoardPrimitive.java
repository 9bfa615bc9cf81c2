/*
 * Converts a Board to text with its toString and back through the Board(String) constructor;
 * DomainMap registers it for Board.
 */
package com.caldetor.livechess.common.domain.data;

import com.teldador.chess.core.Board;
import com.caldetor.data.DataPrimitive;

public class BoardPrimitive extends DataPrimitive
{
	@Override
	public Object toObject(String value)
	{
		return new Board(value);
	}

	@Override
	public String toString(Object object)
	{
		return object.toString();
	}
}
