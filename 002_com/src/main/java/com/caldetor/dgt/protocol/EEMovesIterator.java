/*
 * Decodes a byte array of encoded board updates as a sequence of DGTEvent objects read from one
 * shared ByteBuffer. The constructors choose the start offset and, optionally, the end limit
 * within the array. hasNext reports whether bytes remain before the limit, and each next call
 * hands the buffer to DGTEvent.getDGTEvent, which reads the event at the current position.
 * position() lets a caller read or move that position between calls.
 */
package com.caldetor.dgt.protocol;

import com.caldetor.dgt.event.DGTEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;

/**
 * Iterator over encoded updates of the electronic board.
 */
public class EEMovesIterator implements Iterator<DGTEvent> {

    /**
     * Loads the whole file into one array and iterates over it from offset 0.
     */
    public static EEMovesIterator eeMovesIterator(final File file) throws IOException {
        long l = file.length();

        byte[] buffer = new byte[(int) l];

        FileInputStream fis = new FileInputStream(file);
        try {
            fis.read(buffer);
        } finally {
            fis.close();
        }

        return new EEMovesIterator(buffer);
    }

    private ByteBuffer buffer;

    public EEMovesIterator(final byte[] frame) {
        buffer = ByteBuffer.wrap(frame);
    }

    public EEMovesIterator(final byte[] frame, final int position) {
        buffer = ByteBuffer.wrap(frame);

        // Starts decoding at this offset, so earlier bytes are skipped.
        buffer.position(position);
    }

    public EEMovesIterator(final byte[] frame, final int begin, final int end) {
        buffer = ByteBuffer.wrap(frame);

        buffer.position(begin);
        // Events past end are never returned, because hasNext checks the limit and not the array
        // length.
        buffer.limit(end);
    }

    public int position() {
        return buffer.position();
    }

    @Override
    public boolean hasNext() {
        return buffer.hasRemaining();
    }

    /**
     * @throws UnsupportedOperationException
     *             not implemented.
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public DGTEvent next() {

        if (buffer.hasRemaining()) {
            return DGTEvent.getDGTEvent(buffer);
        }

        return null;
    }

    public void position(final int position) {
        this.buffer.position(position);
    }

}
