/*
 * Base for recording events pinned to a point in a PCR event stream by frame id, offset within the
 * frame and depth. Equality, hashing and the isAfter ordering all use those three numbers and
 * ignore the timestamp.
 */
package com.caldetor.livechess.api.event;

import com.caldetor.chess.eboard.pcr.PCREvent;

public abstract class GameEvent extends RecordingEvent {
    
    private int frameId;
    private int offset;
    private int depth;
    
    public GameEvent(PCREvent event, int depth) {
        super(event.getTimestamp());
        frameId = event.getFrameId();
        offset = event.getOffset();
        this.depth=depth;
    }
    
    public int getFrameId() {
        return frameId;
    }
    
    public int getOffset() {
        return offset;
    }
    
    @Override
    public Integer getDepth() {
        return depth;
    }
    
    @Override
    public int hashCode() {
        // Shifting offset by 16 and depth by 24 spreads the parts apart. For example, frame 3,
        // offset 2, depth 1 gives 3 ^ 0x20000 ^ 0x1000000. Larger values overlap, which only
        // causes hash collisions.
        return frameId ^ (offset << 16) ^ (depth << 24);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // instanceof here lets different subclasses match on the same three numbers; subclasses
        // that must not match add a class check.
        if (obj instanceof GameEvent) {
            GameEvent that = (GameEvent) obj;
            return that.frameId == this.frameId && that.offset == this.offset && that.depth == this.depth;
        } else {
            return false;
        }
    }
    
    public boolean isAfter(PCREvent event, int depth) {
        return isAfter(event.getFrameId(), event.getOffset(), depth);
    }
    
    /**
     * Compares frame first, then offset, then depth. For example, (5,2,1) is after (5,1,9), but it
     * is not after (5,2,1), since equal points return false.
     */
    public boolean isAfter(int frameid, int offset, int depth) {
        if (this.frameId > frameid) return true;
        if (this.frameId < frameid) return false;
        if (this.offset > offset) return true;
        if (this.offset < offset) return false;
        return this.depth > depth;
    }
}
