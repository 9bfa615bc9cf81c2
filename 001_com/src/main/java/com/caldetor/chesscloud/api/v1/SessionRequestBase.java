package com.caldetor.chesscloud.api.v1;

/**
 * Base class for requests that belong to a session.
 */
public class SessionRequestBase extends Request {

    /**
     * An identification ID, as returned by the setup.
     */
    public byte[] id;

}
