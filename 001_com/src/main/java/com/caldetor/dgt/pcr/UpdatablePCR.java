/*
 * Base for writable PCRs. put builds the record header that PCR.get decodes and passes it with the
 * body to the subclass's store, which writes both at the given position.
 */
package com.caldetor.dgt.pcr;

import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class UpdatablePCR extends PCR {

    protected final void put(int position, PCRType type, long timestamp, ByteBuffer frame) throws IOException {
        // Eleven bytes fit the code, the timestamp and a two-byte length.
        ByteBuffer header = ByteBuffer.allocate(11);
        header.put((byte)type.getCode());
        header.putLong(timestamp);
        if (type.isVariableSize()) {
            int size = frame.remaining();
            // Example: a 300-byte body gets length bytes 0x81 0x2C, with the high bit flagging the
            // two-byte form.
            if (size < 128)
                header.put((byte)(size & 0xff));
            else {
                header.put((byte)(0x80 | size >>> 8));
                header.put((byte)size);
            }
        }
        else if (type.size() != frame.remaining())
            throw new IllegalArgumentException(String.format("Record has size of %d, but %s is only allowed to have %d", frame.remaining(), type, type.size()));

        header.flip();
        store(position, header, frame);
    }

    protected abstract void store(int position, ByteBuffer header, ByteBuffer frame) throws IOException;

}
