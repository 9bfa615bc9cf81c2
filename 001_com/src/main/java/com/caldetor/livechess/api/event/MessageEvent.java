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
}
