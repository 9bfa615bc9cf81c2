/*
 * Named variable-size field whose bytes are shown as US-ASCII text; the name comes from the
 * constructor, so one class serves several field kinds.
 */
package com.caldetor.dgt.frame.type;

import com.caldetor.dgt.frame.EBoardFrame;

import java.nio.charset.StandardCharsets;

public final class StringType extends VariableSizeType
{
    private String name;

    public StringType(String name)
    {
        this.name = name;
    }

    @Override
    public String toString(byte[] buffer)
    {
        return new String(buffer, StandardCharsets.US_ASCII);
    }

    @Override
    public final String getName()
    {
        return this.name;
    }

    public final String toString(EBoardFrame<StringType> frame)
    {
        return toString(buffer(frame));
    }
}
