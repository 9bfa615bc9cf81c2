package com.caldetor.chesscloud.api.v1;

/**
 * Base class for requests to the API.
 */
public class Request {

    /**
     * The current time on the client machine as milliseconds since 1970.
     */
    public long timestamp;

}
