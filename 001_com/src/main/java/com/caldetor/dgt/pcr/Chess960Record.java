/*
 * Holds a fixed two-byte PCR record carrying a Chess960 start position number and a flipped-board
 * flag. The TYPE instance decodes records through the private constructor, and get() encodes them
 * back: the flag is the top bit of the first byte and the number fills the other 15 bits, high
 * byte first. The record is one frame at offset 0, so every method taking an offset rejects any
 * other offset. isBeginPosition returns true for it.
 */
package com.caldetor.dgt.pcr;

import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.EFrameVisitor;
import com.caldetor.dgt.frame.FrameType;

import java.nio.ByteBuffer;

public class Chess960Record extends PCRRecord {

    /**
     * Registered in the PCRType static block under the class object, so its code is the index of
     * that registration.
     */
    public static PCRType TYPE = new PCRType() {

        public PCRRecord newInstance(long timestamp, ByteBuffer buffer) {
            return new Chess960Record(timestamp, buffer);
        }

        public boolean isVariableSize() {
            return false;
        }

        public int size() {
            return 2;
        }

        public String toString() {
            return "Chess960";
        }
    };

    private boolean flipped;
    private int chess960;

    private Chess960Record(long timestamp, ByteBuffer buffer) {
        super(TYPE, timestamp);
        byte b = buffer.get();
        // high bit of the first byte marks a flipped board
        if (b < 0)
            flipped = true;
        // Example: bytes 0x83 0x7F give flipped true and number (0x03 << 8) | 0x7F = 895.
        this.chess960 = (b & 0x7f) << 8;
        this.chess960 |= buffer.get() & 0xff;
    }

    public Chess960Record(long timestamp, boolean flipped, int chess960) {
        super(TYPE, timestamp);
        this.flipped = flipped;
        this.chess960 = chess960;
    }

    public EBoardFrame<? extends FrameType> getEBoardFrame() {
        return null;
    }

    public ByteBuffer get() {
        ByteBuffer result = ByteBuffer.allocate(2);
        // Only numbers up to 0x7FFF round-trip, because bit 15 of the encoding is taken by the
        // flag.
        byte b = (byte) (this.chess960 >>> 8);
        if (flipped) {
            b |= 0x80;
        }
        result.put(b);
        result.put((byte) this.chess960);
        // Flipping lets the caller read the two bytes just written from position 0.
        result.flip();
        return result;
    }

    public int size() {
        return TYPE.size();
    }

    @Override
    public int size(int offset) {
        if (offset != 0)
            throw new IllegalArgumentException();
        return TYPE.size();
    }

    public String toString() {
        return "Chess960: " + this.chess960 + ", flipped = " + flipped;
    }

    public String toString(int offset) {
        if (offset != 0)
            throw new IllegalArgumentException();
        return toString();
    }

    @Override
    public void visit(EFrameVisitor visitor, int offset) {
        if (offset != 0)
            throw new IllegalArgumentException();
        // The visitor receives the position number and flag; in PCR.find this visitor is the board
        // being rebuilt.
        visitor.board(offset, this.chess960, this.flipped);
    }

    @Override
    public boolean isBeginPosition() {
        return true;
    }

    public int getChess960Nr() {
        return this.chess960;
    }

    public boolean isFlipped() { return flipped; }
}
