/*
 * Builds and prints a pushed DDI frame that carries up to 24 bytes of entries, optionally led by a
 * two-byte magic value. Each entry is four bytes: an index byte, a nack byte and a 16-bit number,
 * and reset entries set the top bit of the index. A sender constructs the frame with a
 * destination, calls setMagic first if it wants one, adds entries while remaining() is true, and
 * then toByteBuffer writes the header followed by the bytes added so far.
 */
package com.caldetor.dgt.serial.caissa.protocol;

import com.caldetor.ambient.ddi.DDI;
import com.caldetor.ambient.ddi.DDIAddress;
import com.caldetor.ambient.ddi.DDIType;
import com.caldetor.ambient.frame.DDIFrame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@DDI(clsId = 0x0002, drvId = 0x0002, fncId = 0x0001, types = { DDIType.PUSH })
public class World extends DDIFrame {
    public final static int CAPACITY = 24;
    // Holds the entries in write mode, so its position is the number of bytes added.
    private ByteBuffer messages = ByteBuffer.allocate(CAPACITY);

    public World(ByteBuffer in) {
        super(in);
        // Copies whatever is left in the incoming buffer; more than CAPACITY bytes raises
        // BufferOverflowException.
        messages.put(in);
    }

    public World(DDIAddress dst) {
        super(dst);
        messages.order(ByteOrder.LITTLE_ENDIAN);
        setDDIPriority(7);
    }

    public void setMagic(short magic) {
        // Only allowed before any entry is added, so the magic always sits at offset 0.
        if (messages.position() != 0)
            throw new IllegalStateException();
        messages.putShort(magic);
    }

    @Override
    public String getDDIName() {
        return "DGT-WORLD";
    }

    public boolean remaining() {
        // True while one more four-byte entry fits. With a magic, five entries use 22 of the 24
        // bytes and leave 2, so this returns false.
        return messages.remaining() > 3;
    }

    public void addReset(int index, int nack, short address) {
        messages.put((byte)(0x80 | index));
        messages.put((byte)nack);
        messages.putShort(address);
    }

    public void addNack(int index, int nack, short offset) {
        messages.put((byte)index);
        messages.put((byte)nack);
        messages.putShort(offset);
    }

    @Override
    public void toByteBuffer(ByteBuffer buffer) {
        super.toByteBuffer(buffer);
        buffer.put(messages.duplicate().flip());
    }

    @Override
    public void toString(StringBuffer builder) {
        super.toString(builder);
        if (messages.position() > 0) {
            ByteBuffer dup = messages.duplicate().flip();
            dup.order(ByteOrder.LITTLE_ENDIAN);
            // A leading magic short makes the length 2 more than a multiple of 4
            if ((dup.limit() & 0x02) == 0x02)
                builder.append(" magic=").append(Integer.toHexString(dup.getShort() & 0xFFFF));
            while (dup.hasRemaining()) {
                int index = dup.get() & 0xFF;
                int nack = dup.get() & 0xFF;
                int nr = dup.getShort() & 0xFFFF;
                if ((index & 0x80) != 0)
                    builder.append(" board[").append(index & 0x7F).append("]=");
                else
                    builder.append(" nack[").append(index).append(';').append(nack).append("]=");
                builder.append(nr);
            }
        }
    }
}
