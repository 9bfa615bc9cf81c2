/*
 * Lists the feeds a websocket client can subscribe to; the method name is the feed name passed to
 * subscribe.
 */
package com.caldetor.livechess.webserver.api;

import java.util.UUID;

public interface APIv1Subscription {
    APIDecoder<Subscription> DECODE = new APIDecoder<Subscription>(APIv1Subscription.class);

    Subscription liveviewer() throws APIException;
    Subscription livegame(@Arg("uuids") UUID[] uuids);
    Subscription eboardevent(@Arg("serialnr") String serialnr);
}
