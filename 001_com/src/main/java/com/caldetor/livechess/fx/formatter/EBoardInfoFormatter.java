/*
 * Renders an e-board entry as its serial number, with the comment added in parentheses when one is
 * set. One shared instance serves as both the default and the description formatter.
 */
package com.caldetor.livechess.fx.formatter;

import com.caldetor.chess.javafx.entity.EntityFormatter;
import com.caldetor.livechess.api.model.EBoardInfo;

public class EBoardInfoFormatter extends EntityFormatter<EBoardInfo>
{

	public static final EBoardInfoFormatter DEFAULT = new EBoardInfoFormatter();
	public static final EBoardInfoFormatter DESCRIPTION = DEFAULT;

	private EBoardInfoFormatter()
	{
		super(EBoardInfo.SERIALNR, EBoardInfo.COMMENT);
	}

	@Override
	public String toString(EBoardInfo entity)
	{
		if (entity == null)
			return null;

		String serialNr = entity.getSerialNr();
		String comment = entity.getComment();

		// Only a null comment is left out, so an empty comment still adds a pair of empty
		// parentheses.
		if (comment != null)
			return serialNr + " (" + comment + ")";

		return serialNr;	}
}
