/*
 * Two-byte debug opcode whose second byte carries a code looked up in a fixed message table, with
 * codes not in the table shown in hex. It is reported to the visitor as a generic opcode with that
 * text.
 */
package com.caldetor.dgt.opcode;

import com.caldetor.dgt.frame.EFrameVisitor;

import java.util.HashMap;
import java.util.Map;

public class DebugOpCode extends EEMoveOpCode
{
    /**
     * Filled once in the constructor and only read afterwards; every key fits in six bits,
     * matching the 0x3F mask in toString.
     */
    private Map<Integer, String> messages = new HashMap<>();

    public DebugOpCode()
    {
        this.messages.put(0x20, "WATCHDOG RESET");
        this.messages.put(0x21, "UNDEFINED INSTRUCTION");
        this.messages.put(0x22, "FLASH_FULL");

        this.messages.put(0x01, "FLASH EMPTY");
        this.messages.put(0x02, "RX_BUFFER_FULL");
        this.messages.put(0x03, "COMMAND_NOT_HANDLED_IN_1S");
        this.messages.put(0x04, "COMMAND_SIZE_INCORRECT");
        this.messages.put(0x05, "COMMAND_INCOMPLETE");

        this.messages.put(0x06, "BUS_CRC_ERROR");
        this.messages.put(0x07, "LAST_BYTE_NOT_0");
        this.messages.put(0x08, "NOISE");
        this.messages.put(0x09, "SEND_FAILED");
        this.messages.put(0x0A, "I2C_CRC_ERROR");
        this.messages.put(0x0B, "I2C_RECEIVE_LEN_FAILED");
        this.messages.put(0x0C, "I2C_RECEIVE_BUFFER_FULL");

        this.messages.put(0x10, "POWERLOW");
        this.messages.put(0x11, "POWERDOWN");
        this.messages.put(0x12, "POWERUP");
    }

    @Override
    public void visit(EFrameVisitor visitor, byte[] buffer, int offset)
    {
        visitor.opCode(offset, this, toString(buffer, offset));
    }

    @Override
    public int size()
    {
        return 2;
    }

    @Override
    public String toString(byte[] buffer, int position)
    {
        // Only the low six bits of the byte after the opcode select the message; for example, 0x48
        // masks to 0x08, and an unlisted 0x15 prints as "DEBUG 0x15".
        int value = buffer[position + 1] & 0x3F;
        String msg = this.messages.get(value);
        if (msg == null)
        {
            msg = "0x" + Integer.toHexString(value);
        }
        return "DEBUG " + msg;
    }

    @Override
    public String toString()
    {
        return "DEBUG";
    }
}
