package com.caldetor.chesscloud.api.v1;

/**
 * Response to {@link LinkRequest}.
 */
public class LinkResponse implements SignedResponse {

    /**
     * Server timestamp of the response.
     */
    public long timestamp;

    /**
     * The base path of the link, to which the value derived
     * from the ticket is appended.
     */
    public String url;

    /**
     * A ticket from which, together with the session secret,
     * the last element of the link path is derived.
     */
    public byte[] ticket;

}
