package com.caldetor.chesscloud.api.v1;

import java.util.UUID;

/**
 * First step into generating a session secret key.
 */
public class SetupRequest {

    /**
     * An identification UUID,
     * see {@link com.caldetor.chess.crypto.SecureUUID}.
     */
    public UUID uuid;

    /**
     * Client Public Key.
     */
    public byte[] pub;

    /**
     * The current time on the client machine as milliseconds since 1970.
     */
    public long timestamp;

    /**
     * Initialisation vector, a random 16-byte value.
     */
    public byte[] iv;

}
