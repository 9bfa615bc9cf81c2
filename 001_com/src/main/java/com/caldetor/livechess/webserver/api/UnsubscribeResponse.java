/*
 * Acknowledges an unsubscribe request with a JSON null body and nothing else.
 */
package com.caldetor.livechess.webserver.api;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

public class UnsubscribeResponse extends APIv1Response.Json {

    @Override
    public void json(JsonGenerator json) throws IOException {
        json.writeNull();
    }

}
