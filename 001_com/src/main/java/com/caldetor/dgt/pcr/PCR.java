/*
 * Base for a PCR, a run of records, each a one-byte type code, an eight-byte timestamp and, for
 * variable-size types, a one- or two-byte length, followed by the body. Subclasses supply size,
 * start and the raw bytes through retrieve. get decodes one record at a position, and length gives
 * its encoded length. find uses both to walk record by record from start, replaying each frame
 * onto a board until the requested position and frame offset.
 */
package com.caldetor.dgt.pcr;

import com.caldetor.chess.eboard.FlipableBoard;
import com.caldetor.chess.eboard.UpdatableEBoard;
import com.caldetor.dgt.frame.FrameException;

import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class PCR {

    public abstract int size();
    public abstract int start();
    protected abstract ByteBuffer retrieve(int position, int length) throws IOException;

    public PCRRecord get(int position) throws PCRException {
        if (position >= size())
            return null;
        // The fixed header is the code byte plus the long timestamp; the 13 bytes read cover it
        // and any length field, and the body is read separately.
        int length = 9;
        ByteBuffer buffer;
        try {
            buffer = retrieve(position, 13);
        }
        catch(IOException e) {
            throw new PCRException(String.format("Error reading 13 bytes from position %d", position), e);
        }
        if (buffer.remaining() < length)
            throw new PCRException(String.format("PCR record header is too short at %d in %s", position, this));

        int code = buffer.get() & 0xff;
        long timestamp = buffer.getLong();
        PCRType type = PCRType.findType(code);
        if (type == null) {
            throw new PCRException(String.format("No type known with code %d at %s in %s", code, position, this));
        }
        final int size;
        if (type.isVariableSize()) {
            if (!buffer.hasRemaining())
                throw new PCRException(String.format("PCR is missing size specification at %d in %s", position, this));
            int b = buffer.get();
            // sizes of 128 and more take two bytes, flagged by the high bit
            if (b < 0) {
                if (!buffer.hasRemaining())
                    throw new PCRException(String.format("PCR has invalid variable size specification at %d in %s", position, this));
                // Example: bytes 0x81 0x2C give size (1 << 8) | 0x2C = 300, with the body after 11
                // header bytes.
                size = ((b & 0x7f) << 8) | (buffer.get() & 0xff);
                length += 2;
            }
            else {
                // Here the size is 0 to 127 and takes one byte.
                size = b;
                length++;
            }
        }
        else
            size = type.size();
        try {
            buffer = retrieve(position + length, size);
        }
        catch(IOException e) {
            throw new PCRException(String.format("Error reading %d bytes from position %d", size, position + length), e);
        }
        // Catches a record cut short at the end of the data.
        if (buffer.remaining() != size)
            throw new PCRException(String.format("PCR record has inconsisten size %d in %s. Expecting %d, found %d", position, this, size, buffer.remaining()));
        try {
            return type.newInstance(timestamp, buffer);
        } catch (FrameException e) {
            throw new PCRException("Illegal frame in PCR", e);
        }
    }

    /**
     * Must match the header that get reads and UpdatablePCR.put writes. Example: a Chess960 record
     * takes 9 + 2 = 11 bytes, and a 300-byte variable record takes 311.
     */
    static int length(PCRRecord record) {
        PCRType type = record.getType();
        if (type.isVariableSize()) {
            int size = record.size();
            if (size < 128)
                return 10 + size;
            else
                return 11 + size;
        }
        return 9 + type.size();
    }

    public FlipableBoard find(int position, int offset) throws PCRException {
        int seek = start();
        // A start beyond the target cannot lead to it, so replay begins from the first record.
        if (seek > position)
            seek = 0;
        PCRRecord record = null;
        UpdatableEBoard board = new UpdatableEBoard();
        // Advances by the full encoded length of the record just read.
        for (;seek <= position; seek += length(record)) {
            record = get(seek);
            if (record == null)
                break;
            int l = record.size();
            // Steps frame by frame within the record and returns a snapshot once the exact
            // position and offset pair is reached; an offset that is not a frame boundary is never
            // matched, and find returns null.
            for (int i = 0; i < l; i += record.size(i)) {
                record.visit(board, i);
                if (seek == position && i == offset)
                    return board.immutable();
            }
        }
        return null;
    }
}
