/*
 * Two-byte version field: the top bit of each byte is dropped, and the remaining bits give the
 * major and minor numbers.
 */
package com.caldetor.dgt.frame.type;

import com.caldetor.dgt.frame.EBoardFrame;

public final class VersionType extends FixedSizeType
{
    @Override
    public String toString(byte[] buffer)
    {
        // For example, bytes 0x81 0x02 print as "1.2", since 0x81 & 127 is 1.
        return String.format("%d.%d", buffer[0] & 127, buffer[1] & 127);
    }

    public int major(byte[] buffer)
    {
        return buffer[0] & 127;
    }

    public int minor(byte[] buffer)
    {
        return buffer[1] & 127;
    }

    @Override
    public final String getName()
    {
        return "Version";
    }

    @Override
    public final int size()
    {
        // Fixed size of two bytes; toString, major and minor read only buffer[0] and buffer[1].
        return 2;
    }

    public final String toString(EBoardFrame<VersionType> frame)
    {
        return toString(buffer(frame));
    }

    public final int major(EBoardFrame<VersionType> frame)
    {
        return major(buffer(frame));
    }

    public final int minor(EBoardFrame<VersionType> frame)
    {
        return minor(buffer(frame));
    }
}
