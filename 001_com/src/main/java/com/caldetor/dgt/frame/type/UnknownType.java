/*
 * Fallback for field types that have no decoder: their bytes are rendered as hex, and the name
 * records the numeric type the instance was created for.
 */
package com.caldetor.dgt.frame.type;

import java.nio.ByteBuffer;
import java.util.Formatter;

public final class UnknownType extends VariableSizeType
{
    public static String toString(ByteBuffer buffer)
    {
        // duplicate keeps the caller's position unchanged while get() advances the copy. Bytes
        // before the position go in brackets, and a dot separates every four bytes by absolute
        // index; 6 bytes with position 2 print as [AABB]CCDD.EEFF.
        buffer = buffer.duplicate();
        StringBuilder b = new StringBuilder();
        Formatter f = new Formatter(b);

        int p = buffer.position();

        b.append('[');
        for (int i = 0; i < p; i++)
        {
            if (i > 0 && i % 4 == 0)
            {
                b.append('.');
            }

            f.format("%02X", buffer.get(i) & 0xFF);
        }
        b.append(']');

        while (buffer.hasRemaining())
        {
            if (p > 0 && p % 4 == 0)
            {
                b.append('.');
            }

            f.format("%02X", buffer.get() & 0xFF);
            p++;
        }

        return b.toString();
    }

    private String name;

    public UnknownType(int type)
    {
        this.name = String.format("Unknown %2X", type);
    }

    @Override
    public String toString(byte[] buffer)
    {
        return toString(ByteBuffer.wrap(buffer));
    }

    @Override
    public final String getName()
    {
        return this.name;
    }
}
