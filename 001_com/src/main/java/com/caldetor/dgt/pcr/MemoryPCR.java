/*
 * Serves PCR reads from a byte array copied in at construction. Its start is always 0, so find
 * replays from the first record. clear drops the array, after which size is 0 and every retrieve
 * returns an empty buffer.
 */
package com.caldetor.dgt.pcr;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Read-only {@link PCR} held in memory.
 */
public class MemoryPCR extends PCR {

    private byte[] array;

    public MemoryPCR(byte[] array) {
        this.array = array.clone();
    }

    public MemoryPCR(ByteBuffer buffer) {
        array = new byte[buffer.remaining()];
        // Consumes the buffer's remaining bytes, advancing its position.
        buffer.get(array);
    }

    @Override
    public int start() {
        return 0;
    }

    public void clear() {
        this.array = null;
    }

    @Override
    protected ByteBuffer retrieve(int position, int length) throws IOException {
        if (array != null && position < array.length)
            return ByteBuffer.wrap(array, position, Math.min(length, array.length - position));
        return ByteBuffer.allocate(0);
    }

    @Override
    public int size() {
        return array == null ? 0 : array.length;
    }

    /**
     * Changes to the returned array alter what this PCR reads.
     */
    public byte[] getArray() {
        return array;
    }
}
