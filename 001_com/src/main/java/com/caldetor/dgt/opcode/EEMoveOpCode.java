/*
 * Base of the move-opcode hierarchy and the decoder that maps a lead byte to one of the shared
 * opcode instances in OpCode. Ranges of lead bytes select an opcode kind whose low bits carry
 * data, single values select fixed opcodes, and anything else becomes ILLEGAL. Subclasses supply
 * size and text, and isStartOpCode defaults to false.
 */
package com.caldetor.dgt.opcode;

import java.nio.ByteBuffer;

public abstract class EEMoveOpCode implements OpCode
{
    /**
     * remain counts the bytes from the lead byte to the end of the data, including the lead byte.
     * Multi-byte kinds whose size exceeds it come back as ILLEGAL, which lets callers walk a
     * buffer by size without reading past its end; for example, 0x40 with remain 1 is ILLEGAL, and
     * with remain 2 it is FIELDCHANGE.
     */
    public static EEMoveOpCode getInstance(byte value, int remain)
    {
        EEMoveOpCode result = null;

        // Masking to 0-255 makes bytes such as 0x80 compare as unsigned, so they reach the default
        // ILLEGAL branch.
        int opcode = value & 0xFF;

        if (opcode >= 0x01 && opcode <= 0x0F)
        {
            if (remain < SUBSEC_DELAY.size())
            {
                result = ILLEGAL;
            }
            else
            {
                result = SUBSEC_DELAY;
            }
        }
        else if (opcode >= 0x10 && opcode <= 0x1F)
        {
            if (remain < SEC_DELAY.size())
            {
                result = ILLEGAL;
            }
            else
            {
                result = SEC_DELAY;
            }
        }
        else if (opcode >= 0x20 && opcode <= 0x2F)
        {
            if (remain < MIN_DELAY.size())
            {
                result = ILLEGAL;
            }
            else
            {
                result = MIN_DELAY;
            }
        }
        else if (opcode >= 0x40 && opcode <= 0x5F)
        {
            if (remain < FIELDCHANGE.size())
            {
                result = ILLEGAL;
            }
            else
            {
                result = FIELDCHANGE;
            }
        }
        else if (opcode >= 0x60 && opcode <= 0x69
                || opcode >= 0x70 && opcode <= 0x79)
        {
            if (remain < TIMECHANGE.size())
            {
                result = ILLEGAL;
            }
            else
            {
                result = TIMECHANGE;
            }
        }
        else
        {
            // Single-byte opcodes are returned without a remain check. Lead bytes 0x31-0x3F and
            // 0x80-0xFF fall to ILLEGAL.
            switch (opcode)
            {
                case 0x00:
                    result = NOP2;
                    break;
                case 0x30:
                    result = HOUR_DELAY;
                    break;
                case 0x6A:
                    result = POWERUP;
                    break;
                case 0x6B:
                    result = END;
                    break;
                case 0x6C:
                    result = FOURROWS;
                    break;
                case 0x6D:
                    result = EMPTY;
                    break;
                case 0x6E:
                    result = DOWNLOAD;
                    break;
                case 0x6F:
                    result = BEGIN;
                    break;

                case 0x7A:
                    result = RBEGIN;
                    break;
                case 0x7B:
                    result = START;
                    break;
                case 0x7C:
                    if (remain < DEBUG.size())
                    {
                        result = ILLEGAL;
                    }
                    else
                    {
                        result = DEBUG;
                    }
                    break;
                case 0x7D:
                    if (remain < NEW_CLOCK_STATE.size())
                    {
                        result = ILLEGAL;
                    }
                    else
                    {
                        result = NEW_CLOCK_STATE;
                    }
                    break;
                case 0x7E:
                    if (remain < NEW_BUS_ADDRESS.size())
                    {
                        result = ILLEGAL;
                    }
                    else
                    {
                        result = NEW_BUS_ADDRESS;
                    }
                    break;
                case 0x7F:
                    result = NOOP;
                    break;
                default:
                    result = ILLEGAL;
                    break;
            }
        }

        return result;
    }

    public static EEMoveOpCode getInstance(byte[] buffer, int position)
    {
        // Reads the byte at position, so position must lie inside the buffer.
        return getInstance(buffer[position], buffer.length - position);
    }

    public static EEMoveOpCode getInstance(byte[] buffer, int position, int end)
    {
        // end is an exclusive limit used in place of the buffer length.
        return getInstance(buffer[position], end - position);
    }

    public static EEMoveOpCode getInstance(ByteBuffer buffer)
    {
        // The absolute get leaves the buffer's position unchanged; at least one byte must remain.
        return getInstance(buffer.get(buffer.position()), buffer.remaining());
    }

    @Override
    public abstract int size();

    @Override
    public abstract String toString(byte[] buffer, int position);

    @Override
    public boolean isStartOpCode()
    {
        return false;
    }
}
