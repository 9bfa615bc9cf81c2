package com.caldetor.livechess.api.event;

public class MessageEvent extends RecordingEvent {

    private String message;

    public MessageEvent(long timestamp, String message) {
        super(timestamp);
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Equal by message text, as PCRMessageEvent: a pairing's "set last move and result" prompt made
     * again at another time is the same event, so it is added once and removed again.
     */
    @Override
    public int hashCode() {
        return getClass().hashCode() ^ message.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MessageEvent && ((MessageEvent) obj).message.equals(message);
    }
}
