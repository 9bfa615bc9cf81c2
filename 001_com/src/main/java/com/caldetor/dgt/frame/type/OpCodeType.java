/*
 * Decodes a frame field's bytes as a sequence of move opcodes by walking it op by op. Each step
 * asks EEMoveOpCode.getInstance for the opcode at the current offset and advances by that opcode's
 * size. opCode is the single lookup that toString, size, isStart, getStartOffset and visit all go
 * through, and it maps offsets outside the buffer to the ILLEGAL opcode. Start detection depends
 * on isStartOpCode, which only StartOpCode answers true.
 */
package com.caldetor.dgt.frame.type;

import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.EFrameVisitor;
import com.caldetor.dgt.opcode.EEMoveOpCode;
import com.caldetor.dgt.opcode.OpCode;

public abstract class OpCodeType extends VariableSizeType
{
    @Override
    public boolean isVolatile()
    {
        return false;
    }

    @Override
    public final String toString(byte[] buffer)
    {
        StringBuilder b = new StringBuilder();

        // getInstance returns ILLEGAL (size 1) when a multi-byte opcode would run past the end, so
        // i never jumps beyond the buffer; for example, bytes 7B 03 give "START, SUBSEC_DELAY
        // 3/16s".
        for (int i = 0, size; i < buffer.length; i += size)
        {
            EEMoveOpCode opcode = EEMoveOpCode.getInstance(buffer[i], buffer.length - i);

            size = opcode.size();

            if (i > 0)
            {
                b.append(", ");
            }

            b.append(opcode.toString(buffer, i));
        }

        return b.toString();
    }

    public EEMoveOpCode opCode(byte[] buffer, int offset)
    {
        EEMoveOpCode result;

        // Offsets outside the buffer yield ILLEGAL, so size reports 1 for them.
        if (offset < 0 || offset >= buffer.length)
        {
            result = OpCode.ILLEGAL;
        }
        else
        {
            result = EEMoveOpCode.getInstance(buffer[offset], buffer.length - offset);
        }

        return result;
    }

    @Override
    public int size(byte[] buffer, int offset)
    {
        EEMoveOpCode opcode = opCode(buffer, offset);

        return opcode.size();
    }

    @Override
    public String toString(byte[] buffer, int offset)
    {
        EEMoveOpCode opcode = opCode(buffer, offset);

        return opcode.toString(buffer, offset);
    }

    @Override
    public boolean isStart(byte[] buffer)
    {
        boolean result = false;

        int offset = 0;
        EEMoveOpCode opCode;

        // Becomes true once any opcode on the walk is a start opcode, and stays false for an empty
        // buffer.
        while (offset < buffer.length)
        {
            opCode = opCode(buffer, offset);

            if (opCode.isStartOpCode())
            {
                result = true;
                break;
            }

            offset += opCode.size();
        }

        return result;
    }

    @Override
    public boolean isStart(byte[] buffer, int offset)
    {
        EEMoveOpCode opCode = opCode(buffer, offset);

        return opCode.isStartOpCode();
    }

    @Override
    public int getStartOffset(byte[] buffer)
    {
        // A result of -1 means no start opcode was found.
        int start = -1;

        int offset = 0;
        EEMoveOpCode opCode = opCode(buffer, offset);

        if (opCode != null)
        {
            // The loop keeps going after a match, so start ends as the offset of the last start
            // opcode; for bytes 7B 00 7B it is 2. On an empty buffer the body runs once on ILLEGAL
            // and the result stays -1.
            do
            {
                if (opCode.isStartOpCode())
                {
                    start = offset;
                }

                offset += opCode.size();
                opCode = opCode(buffer, offset);
            }
            while (offset < buffer.length);
        }

        return start;
    }

    @Override
    public void visit(EFrameVisitor visitor, EBoardFrame<?> frame, int offset)
    {
        byte[] buffer = buffer(frame);

        EEMoveOpCode opCode = opCode(buffer, offset);

        opCode.visit(visitor, buffer, offset);
    }

    @Override
    public boolean hasEBoardUpdates()
    {
        return true;
    }
}
