package com.caldetor.chesscloud.api.v1;

/**
 * Refurbish an existing link, or create a new one.
 */
public class LinkRequest extends SignedRequest {

    /**
     * What the link can be used for, user specified string.
     */
    public String purpose;

    /**
     * What time the link will expire, in milliseconds since 1970.
     */
    public long expires;

}
