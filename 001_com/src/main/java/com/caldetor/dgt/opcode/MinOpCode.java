/*
 * Three-byte delay: sixteenths of a second in the lead byte's low nibble, followed by seconds and
 * minutes in six-bit bytes.
 */
package com.caldetor.dgt.opcode;

import com.caldetor.dgt.frame.EFrameVisitor;

public class MinOpCode extends EEMoveOpCode
{
    @Override
    public void visit(EFrameVisitor visitor, byte[] buffer, int offset)
    {
        // Sums to sixteenths of a second; bytes 23 05 02 give 3 + 5*16 + 2*960 = 2003.
        visitor.delay(offset, size(), (buffer[offset] & 0xF) + (buffer[offset + 1] & 0x3F) * 16 + (buffer[offset + 2] & 0x3F) * 60 * 16);
    }

    @Override
    public int size()
    {
        return 3;
    }

    @Override
    public String toString(byte[] buffer, int position)
    {
        return "MIN_DELAY " + (buffer[position] & 0x0F) + "/16s " + (buffer[position + 1] & 0x3F) + "s " + (buffer[position + 2] & 0x3F) + "m";
    }

    @Override
    public String toString()
    {
        return "MIN_DELAY";
    }
}
