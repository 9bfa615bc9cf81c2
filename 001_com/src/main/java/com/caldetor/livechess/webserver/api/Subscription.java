/*
 * Contract for an active feed subscription: it answers method calls, writes its summary and full
 * state as JSON, and can be started and unsubscribed.
 */
package com.caldetor.livechess.webserver.api;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

public interface Subscription {
    String feed();

    int id();

    APIv1Response call(String method, Object args) throws APIException;

    void summary(JsonGenerator json) throws IOException;

    void json(JsonGenerator json) throws IOException;

    void start();

    void unsubscribe();
}
