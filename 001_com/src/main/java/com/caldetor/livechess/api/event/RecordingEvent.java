/*
 * Root of all recording events: a timestamp, a depth that is null unless a subclass overrides it,
 * and an abstract message.
 */
package com.caldetor.livechess.api.event;

import com.caldetor.entity.io.annotations.TypeName;

public abstract class RecordingEvent {

    @TypeName
    private long timestamp;
    
    /**
     * Private, so a subclass must use the constructor that takes a timestamp.
     */
    private RecordingEvent() {
        
    }
    
    protected RecordingEvent(long timestamp) {
        this.timestamp=timestamp;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public Integer getDepth() {
        return null;
    }
    
    public abstract String getMessage();
}
