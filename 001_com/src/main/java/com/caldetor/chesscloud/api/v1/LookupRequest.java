package com.caldetor.chesscloud.api.v1;

import java.util.UUID;

/**
 * Information a client needs to start a session.
 */
public class LookupRequest {

    /**
     * An identification UUID,
     * see {@link com.caldetor.chess.crypto.SecureUUID}.
     */
    public UUID uuid;

    /**
     * Number of failed ping and/or setup retries.
     * Zero ({@code 0}) is a non-retry, while {@code 1} is a first retry, etc.
     */
    public int count;

}
