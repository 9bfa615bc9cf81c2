/*
 * Three-byte clock-time opcode: bit 0x10 of the lead byte picks the side, the lead byte's low
 * nibble holds hours, and the next two bytes hold minutes and seconds as BCD.
 */
package com.caldetor.dgt.opcode;

import com.caldetor.dgt.Common;
import com.caldetor.dgt.frame.EFrameVisitor;

public class TimeOpCode extends EEMoveOpCode
{
    public boolean left(byte[] buffer, int position)
    {
        return (buffer[position] & 0x10) != 0;
    }

    @Override
    public void visit(EFrameVisitor visitor, byte[] buffer, int offset)
    {
        visitor.clockAction(offset, left(buffer, offset), seconds(buffer, offset));
    }

    public int seconds(byte[] buffer, int position)
    {
        int h = buffer[position] & 0xF;
        int m = bcd(buffer[position + 1] & 0x7F);
        int s = bcd(buffer[position + 2] & 0x7F);

        // If either BCD byte is invalid, bcd returns -1, so the whole time becomes -1 and toString
        // shows "ERR".
        if (h < 0 || m < 0 || s < 0)
        {
            return -1;
        }

        // For example, bytes 71 23 45 decode as left, 1 h 23 m 45 s, which is 3600 + 1380 + 45 =
        // 5025 seconds.
        s += m * 60;
        s += h * 60 * 60;

        return s;
    }

    @Override
    public String toString(byte[] buffer, int position)
    {
        int seconds = seconds(buffer, position);

        if (seconds < 0)
        {
            return "ERR";
        }

        return (left(buffer, position) ? "left" : "right") + " " + Common.formatTime(seconds);
    }

    @Override
    public int size()
    {
        return 3;
    }

    @Override
    public String toString()
    {
        return "TIMECHANGE";
    }

    private static int bcd(int value)
    {
        int d = value & 0xF;
        int t = value >>> 4;

        // The tens digit may be at most 5, as minutes and seconds require; 0x6A fails on its units
        // digit.
        if (d > 9 || t > 5)
        {
            return -1;
        }

        return t * 10 + d;
    }
}
