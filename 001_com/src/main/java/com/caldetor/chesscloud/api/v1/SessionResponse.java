package com.caldetor.chesscloud.api.v1;

/**
 * Result of a session request.
 */
public class SessionResponse {

    /**
     * The current server time in milliseconds since 1970.
     */
    public long timestamp;

    /**
     * Number of SHA-256 rounds for client secret key generation
     * from the server <b>public</b> key and the client <b>private</b> key.
     */
    public int rounds;

    /**
     * A session specific sequence number.
     * The next request should use a sequence one higher.
     */
    public long sequence;

    /**
     * Read-only.
     * When true, the client does not send updates.
     */
    public boolean readonly;

    /**
     * Account is 'pristine'.
     */
    public boolean pristine;

    /**
     * A message from the server, may be null.
     */
    public String message;

}
