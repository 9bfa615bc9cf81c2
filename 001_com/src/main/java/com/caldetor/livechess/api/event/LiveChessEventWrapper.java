/*
 * Adapts a RecordingEvent to the LiveChessEvent interface by attaching the pairing it belongs to.
 * Timestamp, message and depth are read from the wrapped event on each call.
 */
package com.caldetor.livechess.api.event;

import com.caldetor.livechess.api.LiveChessEvent;
import com.caldetor.livechess.api.model.Pairing;

public class LiveChessEventWrapper implements LiveChessEvent {

    private RecordingEvent event;
    private Pairing pairing;
    
    public LiveChessEventWrapper(RecordingEvent event, Pairing pairing) {
        this.event=event;
        this.pairing=pairing;
    }
    
    @Override
    public Pairing getPairing() {
        return pairing;
    }
    
    @Override
    public long getTimestamp() {
        return event.getTimestamp();
    }

    @Override
    public String getMessage() {
        return event.getMessage();
    }
    
    @Override
    public Integer getDepth() {
        return event.getDepth();
    }
    
    @Override
    public int hashCode() {
        // Both pairing and event must be non-null here, or a NullPointerException is thrown.
        return pairing.hashCode() ^ event.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LiveChessEventWrapper) {
            LiveChessEventWrapper that = (LiveChessEventWrapper) obj;
            // The pairing is compared by identity and the event by equals. Wrappers around equal
            // events therefore differ if they hold distinct Pairing objects, even equal ones.
            return that.pairing == this.pairing && this.event.equals(that.event);
        } else return false;
    }
}
