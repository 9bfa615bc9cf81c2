/*
 * One-byte delay whose low nibble gives the delay in sixteenths of a second; the decoder routes
 * only lead bytes 0x01-0x0F here, so the value is 1 to 15.
 */
package com.caldetor.dgt.opcode;

import com.caldetor.dgt.frame.EFrameVisitor;

public class SubsecOpCode extends EEMoveOpCode
{
    @Override
    public void visit(EFrameVisitor visitor, byte[] buffer, int offset)
    {
        // The delay is passed straight through in sixteenths; for example, 0x05 gives 5.
        visitor.delay(offset, size(), (buffer[offset] & 0xF));
    }

    @Override
    public int size()
    {
        return 1;
    }

    @Override
    public String toString(byte[] buffer, int position)
    {
        return "SUBSEC_DELAY " + (buffer[position] & 0x0F) + "/16s";
    }

    @Override
    public String toString()
    {
        return "SUBSEC_DELAY";
    }
}
