/*
 * One-byte fixed delay of one hour, reported to the visitor in sixteenths of a second: 3600 * 16 =
 * 57600.
 */
package com.caldetor.dgt.opcode;

import com.caldetor.dgt.frame.EFrameVisitor;

public class HourOpCode extends EEMoveOpCode
{
    @Override
    public void visit(EFrameVisitor visitor, byte[] buffer, int offset)
    {
        visitor.delay(offset, size(), 3600 * 16);
    }

    @Override
    public int size()
    {
        return 1;
    }

    @Override
    public String toString(byte[] buffer, int position)
    {
        return "HOUR_DELAY";
    }
}
