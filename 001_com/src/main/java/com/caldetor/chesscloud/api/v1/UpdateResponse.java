package com.caldetor.chesscloud.api.v1;

/**
 * Response to {@link UpdateRequest}.
 */
public class UpdateResponse implements SignedResponse {

    /**
     * Server timestamp of the response.
     */
    public long timestamp;

}
