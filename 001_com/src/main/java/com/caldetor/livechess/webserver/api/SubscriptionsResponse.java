/*
 * Writes a JSON array with one object per subscription, holding its feed, its id and a summary
 * that the subscription writes itself.
 */
package com.caldetor.livechess.webserver.api;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.Collection;

public class SubscriptionsResponse extends APIv1Response.Json {
    private Collection<Subscription> values;

    public SubscriptionsResponse(Collection<Subscription> values) {
        this.values = values;
    }

    @Override
    public void json(JsonGenerator json) throws IOException {
        json.writeStartArray();
        for (Subscription sub : values) {
            json.writeStartObject();
            json.writeStringField("feed", sub.feed());
            json.writeNumberField("id", sub.id());
            // The field name is written here, so summary must write exactly one JSON value or the
            // object becomes malformed.
            json.writeFieldName("summary");
            sub.summary(json);
            json.writeEndObject();
        }
        json.writeEndArray();
    }
}
