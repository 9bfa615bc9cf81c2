/*
 * Wraps an EBoardFrame as a PCR record, so board frames can be stored in and read back from a PCR.
 * The two factories look up the registered PCRType for the frame type and return null when there
 * is none; one parses bytes from a buffer, the other wraps an existing frame. The size, byte,
 * string and visit methods all delegate to the wrapped frame. A parsed frame is also given a
 * reference clock built from the record's timestamp.
 */
package com.caldetor.dgt.pcr;

import com.caldetor.dgt.SystemReferenceClock;
import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.EFrameVisitor;
import com.caldetor.dgt.frame.FrameException;
import com.caldetor.dgt.frame.FrameType;

import java.nio.ByteBuffer;

public class EBoardFramePCRRecord<T extends FrameType> extends PCRRecord {

    public static <T extends FrameType> EBoardFramePCRRecord<T> newInstance(T frameType, long timestamp, ByteBuffer buffer) throws FrameException {
        // The cast holds because PCRType registers FrameType keys only with EBoardFramePCRType
        // instances.
        EBoardFramePCRType<T> type = (EBoardFramePCRType<T>)PCRType.findType(frameType);
        if (type == null)
            return null;
        return new EBoardFramePCRRecord<T>(type, timestamp, buffer);
    }

    public static <T extends FrameType> EBoardFramePCRRecord<T> newInstance(long timestamp, EBoardFrame<T> frame) {
        PCRType type = PCRType.findType(frame.getType());
        if (type == null)
            return null;
        return new EBoardFramePCRRecord<T>(timestamp, type, frame);
    }

    private EBoardFrame<T> eBoardFrame;

    EBoardFramePCRRecord(EBoardFramePCRType<T> type, long timestamp, ByteBuffer buffer) throws FrameException {
        super(type, timestamp);
        // The frame's clock is built from the stored timestamp, not from the time of reading.
        eBoardFrame = new EBoardFrame<T>(type.getFrameType(), buffer, new SystemReferenceClock(timestamp));
    }

    private EBoardFramePCRRecord(long timestamp, PCRType type, EBoardFrame<T> eBoardFrame) {
        super(type, timestamp);
        this.eBoardFrame = eBoardFrame;
    }

    public ByteBuffer get() {
        return eBoardFrame.byteBuffer();
    }

    public int size() {
        return eBoardFrame.size();
    }

    public EBoardFrame<? extends FrameType> getEBoardFrame() {
        return this.eBoardFrame;
    }

    public int size(int offset) {
        return eBoardFrame.size(offset);
    }

    public String toString() {
        return eBoardFrame.contentToString();
    }

    public String toString(int offset) {
        return eBoardFrame.toString(offset);
    }

    public void visit(EFrameVisitor visitor, int offset) {
        eBoardFrame.visit(visitor, offset);
    }

    @Override
    public void visitAll(EFrameVisitor visitor, int offset) {
        eBoardFrame.visitAll(visitor, offset);
    }

    /**
     * FilePCR.add checks this to move its start marker to this record.
     */
    public boolean isStart() {
        return eBoardFrame.isStart();
    }
}
