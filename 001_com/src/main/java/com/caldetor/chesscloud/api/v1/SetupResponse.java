package com.caldetor.chesscloud.api.v1;

/**
 * Information to generate a session secret key in combination with the <b>private</b> client key.
 */
public class SetupResponse {

    /**
     * Server Public Key.
     * This key will be used by the client to generate the session secret key.
     */
    public byte[] pub;

    /**
     * Server timestamp of the response.
     */
    public long timestamp;

    /**
     * An identification ID for the session.
     */
    public byte[] id;

}
