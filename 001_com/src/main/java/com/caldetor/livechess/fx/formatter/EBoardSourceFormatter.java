/*
 * Formats and orders e-board sources by their name alone.
 */
package com.caldetor.livechess.fx.formatter;

import com.caldetor.chess.eboard.EBoardSource;
import com.caldetor.ui.util.format.ObjectFormatter;

public class EBoardSourceFormatter implements ObjectFormatter<EBoardSource>
{

public static final ObjectFormatter<?> DEFAULT = new EBoardSourceFormatter();

	@Override
	public int compare(EBoardSource o1, EBoardSource o2)
	{
		// Sorts by name in natural string order. A null source or a null name here throws, whereas
		// toString returns null for a null source.
		return o1.getName().compareTo(o2.getName());
	}

	@Override
	public String toString(EBoardSource object)
	{
		if (object == null)
			return null;
		return object.getName();
	}

}
