/*
 * Adapts a FrameType into a PCRType, so that each frame kind gets its own PCR type code. Size and
 * variability are copied from the frame type at construction. A frame size equal to
 * FrameType.VARIABLE makes records of this type carry an explicit length in their header.
 */
package com.caldetor.dgt.pcr;

import com.caldetor.dgt.frame.FrameException;
import com.caldetor.dgt.frame.FrameType;

import java.nio.ByteBuffer;

public class EBoardFramePCRType<T extends FrameType> extends PCRType {

    private T type;
    private boolean variableSize;
    private int size;

    public EBoardFramePCRType(T type) {
        this.type = type;
        this.size = type.size();
        variableSize = size == FrameType.VARIABLE;
    }

    @Override
    public PCRRecord newInstance(long timestamp, ByteBuffer buffer) throws FrameException {
        // PCR.get passes a buffer holding exactly the record body.
        return new EBoardFramePCRRecord<T>(this, timestamp, buffer);
    }

    public T getFrameType() { return type; }

    public boolean isVariableSize() { return variableSize; }

    public int size() { return size; }

    @Override
    public String toString() { return type.toString(); }

}
