/*
 * Writes the tournament list as JSON by delegating to JsonMarshaller.tournaments; it holds no
 * state.
 */
package com.caldetor.livechess.webserver.api;

import com.fasterxml.jackson.core.JsonGenerator;
import com.caldetor.livechess.api.JsonMarshaller;

import java.io.IOException;

public class TournamentsResponse extends APIv1Response.Json {
    public TournamentsResponse() {}

    @Override
    public void json(JsonGenerator json) throws IOException {
        JsonMarshaller.tournaments(json);
    }

}
