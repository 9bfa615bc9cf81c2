package com.caldetor.chesscloud.api.v1;

/**
 * Base class for signed requests to the API.
 */
public class SignedRequest extends SessionRequestBase {

    /**
     * A session specific sequence number.
     * This should be one higher than sequence for the previous request.
     */
    public long sequence;

}
