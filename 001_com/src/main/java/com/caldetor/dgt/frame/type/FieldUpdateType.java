/*
 * Frame type for a single 2-byte square change. Its square and piece are decoded through
 * EEMoveOpCode.FIELDCHANGE at offset 0.
 */
package com.caldetor.dgt.frame.type;

import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.EFrameVisitor;
import com.caldetor.dgt.opcode.EEMoveOpCode;

public final class FieldUpdateType extends FixedSizeType
{
	public static int piece(byte[] buffer)
	{
		return EEMoveOpCode.FIELDCHANGE.piece(buffer, 0);
	}

	public static int square(byte[] buffer)
	{
		return EEMoveOpCode.FIELDCHANGE.square(buffer, 0);
	}

	/**
	 * Non-volatile, so FrameStream counts its 2 bytes toward the persistent size.
	 */
	@Override
	public boolean isVolatile()
	{
		return false;
	}

	@Override
	public String getName()
	{
		return "FieldUpdate";
	}

	@Override
	public int size()
	{
		return 2;
	}

	@Override
	public String toString(byte[] buffer)
	{
		return EEMoveOpCode.FIELDCHANGE.toString(buffer, 0);
	}

	@Override
	public void visit(EFrameVisitor visitor, EBoardFrame<?> frame, int offset)
	{
		if (offset != 0)
		{
			throw new IllegalArgumentException();
		}
		// Passes offset, always 0 here, in the size argument of fieldChange.
		visitor.fieldChange(offset, square(buffer(frame)), piece(buffer(frame)));
	}

	@Override
	public boolean hasEBoardUpdates()
	{
		return true;
	}
}
