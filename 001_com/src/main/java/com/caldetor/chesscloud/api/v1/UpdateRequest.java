package com.caldetor.chesscloud.api.v1;

import java.util.Map;

/**
 * Upload new information.
 */
public class UpdateRequest extends SignedRequest {

    /**
     * When true, this <b>replaces</b> the entire configuration as on the server.
     * When false, only the provided values are updated.
     */
    public boolean full;

    /**
     * Upload key-value pairs to be persisted.
     */
    public Map<String, String> update;

}
