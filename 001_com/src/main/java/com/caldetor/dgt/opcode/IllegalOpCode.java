package com.caldetor.dgt.opcode;

import com.caldetor.dgt.frame.EFrameVisitor;

/**
 * Stands for any byte the decoder cannot use, including truncated multi-byte opcodes, and consumes
 * exactly one byte.
 */
class IllegalOpCode extends EEMoveOpCode
{
    @Override
    public String toString(byte[] buffer, int position)
    {
        // %X prints the byte as unsigned, so 0x80 gives "ILLEGAL(80)".
        return String.format("ILLEGAL(%2X)", buffer[position]);
    }

    @Override
    public int size()
    {
        return 1;
    }

    @Override
    public String toString()
    {
        return "ILLEGAL";
    }

    @Override
    public void visit(EFrameVisitor visitor, byte[] buffer, int offset)
    {
        visitor.illegal(offset, buffer[offset] & 0xFF);
    }
}
