/*
 * Base for one record in a PCR: its type and timestamp, the encoded body from get, and the frames
 * inside it addressed by byte offset. The subclass constructors set type and timestamp. nextOffset
 * steps between frames within a record, and pcrSize gives the record's full encoded length as used
 * by PCR.find.
 */
package com.caldetor.dgt.pcr;

import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.EFrameVisitable;
import com.caldetor.dgt.frame.FrameType;

import java.nio.ByteBuffer;

public abstract class PCRRecord implements EFrameVisitable {

    private PCRType type;
    private long timestamp;

    PCRRecord(PCRType type, long timestamp) {
        this.type = type;
        this.timestamp = timestamp;
    }

    public PCRType getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isBeginPosition() { return false; }
    public boolean isStart() { return false; }

    public abstract EBoardFrame<? extends FrameType> getEBoardFrame();

    public abstract ByteBuffer get();

    public abstract String toString(int offset);

    public abstract int size();

    /**
     * Example: offset 0 with a frame of size 5 gives 5.
     */
    public int nextOffset(int offset) {
        return offset + size(offset);
    }

    public int pcrSize() {
        return PCR.length(this);
    }
}
