package com.caldetor.livechess.webserver.api;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

/**
 * Provides the session create time to the web client.
 */
public class SessionResponse extends APIv1Response.Json {
    private APIContext context;

    public SessionResponse(APIContext context) {
        this.context = context;
    }

    @Override
    public void json(JsonGenerator json) throws IOException {
        // The body is a bare number, not an object: only the session create time is sent.
        json.writeNumber(context.createTime());
    }
}
