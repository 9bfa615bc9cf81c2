/*
 * Acknowledges a subscribe request with a JSON null body and starts the subscription only when
 * done is invoked.
 */
package com.caldetor.livechess.webserver.api;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

public class SubscribeResponse extends APIv1Response.Json {
    private Subscription subscription;

    public SubscribeResponse(Subscription subscription) {
        this.subscription = subscription;
    }

    @Override
    public void json(JsonGenerator json) throws IOException {
        json.writeNull();
    }

    @Override
    public void done() {
        // Starting here rather than in the constructor keeps the subscription idle until done is
        // called.
        subscription.start();
    }
}
