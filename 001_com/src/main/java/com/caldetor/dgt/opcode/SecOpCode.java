/*
 * Two-byte delay: sixteenths of a second in the lead byte's low nibble, plus six-bit seconds in
 * the next byte.
 */
package com.caldetor.dgt.opcode;

import com.caldetor.dgt.frame.EFrameVisitor;

public class SecOpCode extends EEMoveOpCode
{
    @Override
    public void visit(EFrameVisitor visitor, byte[] buffer, int offset)
    {
        // The result is in sixteenths of a second; bytes 18 0A give 8 + 10*16 = 168.
        visitor.delay(offset, size(), (buffer[offset] & 0xF) + (buffer[offset + 1] & 0x3F) * 16);
    }

    @Override
    public int size()
    {
        return 2;
    }

    @Override
    public String toString(byte[] buffer, int position)
    {
        return "SEC_DELAY " + (buffer[position] & 0x0F) + "/16s " + (buffer[position + 1] & 0x3F) + "s";
    }

    @Override
    public String toString()
    {
        return "SEC_DELAY";
    }
}
