/*
 * Four-byte opcode that carries a 14-bit bus address across the three bytes after the lead byte.
 */
package com.caldetor.dgt.opcode;

import com.caldetor.dgt.frame.EFrameVisitor;

public class NewBusAddressOpCode extends EEMoveOpCode
{
    @Override
    public void visit(EFrameVisitor visitor, byte[] buffer, int offset)
    {
        // Each byte is masked before packing, so stray high bits cannot overlap the neighbouring
        // field.
        visitor.busaddress(offset, address(buffer[offset + 1] & 3, buffer[offset + 2] & 63, buffer[offset + 3] & 63));
    }

    @Override
    public int size()
    {
        return 4;
    }

    @Override
    public String toString(byte[] buffer, int position)
    {
        return "NEW_BUS_ADDRESS " + address(buffer[position + 1] & 3, buffer[position + 2] & 63, buffer[position + 3] & 63);
    }

    private int address(int high, int middle, int low)
    {
        // Packs 2 + 6 + 6 bits; bytes 01 02 03 give 4096 + 128 + 3 = 4227.
        return (high << 12) | (middle << 6) | low;
    }

    @Override
    public String toString()
    {
        return "NEW_BUS_ADDRESS";
    }
}
