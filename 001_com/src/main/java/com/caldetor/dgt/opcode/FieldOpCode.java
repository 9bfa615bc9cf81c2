/*
 * Two-byte field-change opcode: the lead byte's low nibble is the piece code and the next byte's
 * low six bits are the square, both handed to the visitor and formatted through Common.
 */
package com.caldetor.dgt.opcode;

import com.caldetor.dgt.Common;
import com.caldetor.dgt.frame.EFrameVisitor;

public class FieldOpCode extends EEMoveOpCode
{
    public int piece(byte[] buffer, int position)
    {
        return buffer[position] & 0xF;
    }

    public int square(byte[] buffer, int position)
    {
        return buffer[position + 1] & 0x3F;
    }

    @Override
    public String toString(byte[] buffer, int position)
    {
        return Common.chesspieceToString(piece(buffer, position)) + Common.chesssquareToString(square(buffer, position));
    }

    @Override
    public int size()
    {
        return 2;
    }

    @Override
    public void visit(EFrameVisitor visitor, byte[] buffer, int offset)
    {
        // The visitor takes the square before the piece, the reverse of toString's order.
        visitor.fieldChange(offset, square(buffer, offset), piece(buffer, offset));
    }

    @Override
    public String toString()
    {
        return "FIELDCHANGE";
    }
}
