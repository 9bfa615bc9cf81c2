package com.caldetor.chesscloud.api.v1;

import java.util.UUID;

/**
 * Request to create a session.
 */
public class SessionRequest extends SessionRequestBase {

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
     * Initialisation vector, as sent in the setup request.
     */
    public byte[] iv;

}
