package com.caldetor.chesscloud.api.v1;

import java.util.UUID;

/**
 * Information a client needs to start a session.
 * <b>Note that all information is irrelevant when the {@link #uri} is null
 * or not otherwise present.</b>
 */
public class LookupResponse {

    /**
     * The UUID requested.
     */
    public UUID uuid;

    /**
     * Node URI.
     * When null, the UUID provided is not registered,
     * and all other information may be ignored.
     */
    public String uri;

    /**
     * Server timestamp of the response.
     */
    public long timestamp;

    /**
     * Delay per retry attempt, in seconds.
     * For each retry, the delay is currently {@code retry}*<var>attempt</var>.
     */
    public int retry;

    /**
     * Maximum delay between retry attempts, in seconds.
     */
    public int maxdelay;

}
