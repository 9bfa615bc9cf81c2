/*
 * One-byte opcode with no operands, whose text is the fixed name given to the constructor; visit
 * stays the generic default.
 */
package com.caldetor.dgt.opcode;

public class SingleOpCode extends EEMoveOpCode
{
    private String value;

    protected SingleOpCode(String value)
    {
        super();
        this.value = value;
    }

    @Override
    public String toString(byte[] buffer, int position)
    {
        return value;
    }

    @Override
    public String toString()
    {
        return value;
    }

    @Override
    public int size()
    {
        return 1;
    }
}
