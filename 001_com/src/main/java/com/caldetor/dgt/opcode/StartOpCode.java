/*
 * The single-byte opcode that reports itself as a start marker.
 */
package com.caldetor.dgt.opcode;

public class StartOpCode extends SingleOpCode
{
    public StartOpCode()
    {
        super("START");
    }

    @Override
    public boolean isStartOpCode()
    {
        return true;
    }
}
