/*
 * Contract for a client that receives pushed APIv1Response messages for a feed.
 */
package com.caldetor.livechess.webserver.api;

public interface Subscriber {
    void send(APIv1Response msg);

    String feed();

    Object origin();

    int id();
}
