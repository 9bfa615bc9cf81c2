/*
 * Two-byte opcode whose second byte packs a clock state in the low nibble, a lever flag at 0x10
 * and a type flag at 0x20. Static helpers turn each part into text.
 */
package com.caldetor.dgt.opcode;

import com.caldetor.dgt.frame.EFrameVisitor;

public class NewClockStateOpCode extends EEMoveOpCode
{
    @Override
    public void visit(EFrameVisitor visitor, byte[] buffer, int offset)
    {
        // The visitor receives the offset of the state byte rather than of the opcode, and gets
        // the flags as raw masked values (0 or 0x10, 0 or 0x20) rather than booleans.
        ++offset;
        visitor.clockState(offset, buffer[offset] & 0xF, buffer[offset] & 0x10, buffer[offset] & 0x20);
    }

    @Override
    public int size()
    {
        return 2;
    }

    @Override
    public String toString(byte[] buffer, int position)
    {
        ++position;
        return "NEW_CLOCK_STATE " + state((buffer[position] & 0x0F)) + " " + lever(buffer[position] & 0x10) + " " + type(buffer[position] & 0x20);
    }

    @Override
    public String toString()
    {
        return "NEW_CLOCK_STATE";
    }

    public static String type(int i)
    {
        // Any nonzero value counts, so callers may pass the masked bit without shifting it.
        if (i == 0)
        {
            return "SBI";
        }

        return "I2C";
    }

    public static String lever(int i)
    {
        if (i == 0)
        {
            return "LEFT";
        }

        return "RIGHT";
    }

    public static String state(int state)
    {
        switch (state)
        {
            case 0x1:
                return "NOCLOCK";
            case 0x2:
                return "OPTION";
            case 0x3:
                return "WAIT";
            case 0x4:
                return "RUNNING";
            case 0x5:
                return "PAUSED";
            case 0x6:
                return "FLAG";
            case 0x7:
                return "CORRECTION";
            default:
                return "UNKNOWN(" + state + ")";
        }
    }
}
