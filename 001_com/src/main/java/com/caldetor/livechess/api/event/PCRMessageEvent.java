/*
 * Recording event that carries a free-text message, stamped with a PCR event's timestamp.
 */
package com.caldetor.livechess.api.event;

import com.caldetor.chess.eboard.pcr.PCREvent;

public class PCRMessageEvent extends RecordingEvent {

    private String message;
    
    public PCRMessageEvent(PCREvent pcrEvent, String message) {
        super(pcrEvent.getTimestamp());
        this.message = message;
    }
    
    @Override
    public String getMessage() {
        return message;
    }
    
    @Override
    public int hashCode() {
        // Identity is the message text alone and ignores the timestamp, so the same text at two
        // times counts as one event. A null message throws here and in equals.
        return getClass().hashCode() ^ message.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof PCRMessageEvent) {
            PCRMessageEvent that = (PCRMessageEvent) obj;
            return that.message.equals(this.message);
        } else {
            return false;
        }
    }
}
