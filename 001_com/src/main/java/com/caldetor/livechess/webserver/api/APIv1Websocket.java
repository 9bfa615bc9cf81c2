/*
 * Per-connection state for the websocket API, extending the plain API implementation with the Feed
 * operations. A session call binds the connection to a shared APIContext, which the liveviewer
 * operations then require. subscribe decodes the feed name as a method of APIv1Subscription,
 * invokes it on a new subscriber, and stores the result under the id the client chose. That
 * subscriber forwards feed updates to the endpoint.
 */
package com.caldetor.livechess.webserver.api;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class APIv1Websocket extends DefaultAPIv1 implements APIv1.Feed {
    private APIv1Endpoint endpoint;
    private APIContext context;
    private Map<Integer, Subscription> subscriptions = new HashMap<>();

    public APIContext context() throws APIException {
        if (context == null) {
            // Set only by session, so calls that need a context fail until the client has sent
            // one.
            throw new APIException("Context not set");
        }
        return context;
    }

    public APIContext context(UUID uuid) {
        // Remembers the looked-up context for this connection, with APIContext::new passed as the
        // factory.
        return context = APIContext.CACHE.get(uuid, APIContext::new);
    }

    /**
     * Serves both as the target the subscription decoder invokes and as the sink the created
     * subscription sends through. origin identifies this connection, so APIContext can skip
     * echoing its own viewer-list changes.
     */
    private class WebsocketSubscriber implements Subscriber, APIv1Subscription {
        private String feed;
        private int id;

        public WebsocketSubscriber(String feed, int id) {
            this.feed = feed;
            this.id = id;
        }

        @Override
        public int id() {
            return id;
        }

        @Override
        public String feed() {
            return feed;
        }

        @Override
        public Object origin() {
            return APIv1Websocket.this;
        }

        @Override
        public void send(APIv1Response response) {
            // Send failures are dropped, and done is then not called for that response.
            try {
                endpoint.send(APIv1ResponseFormatter.feed(id, response));
                response.done();
            } catch (IOException e) {
            }
        }

        @Override
        public Subscription liveviewer() throws APIException {
            return APIv1Websocket.this.context().subscribeViewerList(this);
        }

        @Override
        public Subscription livegame(UUID[] uuids) {
            return LivegameSubscription.subscribe(this, uuids);
        }

        @Override
        public Subscription eboardevent(String serialnr) {
            return EBoardEventSubscription.subscribe(this, serialnr);
        }
    }

    public APIv1Websocket(APIv1Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public LiveviewerResponse liveviewer(UUID[] uuids) throws APIException {
        return new LiveviewerResponse(context(), this, uuids);
    }

    @Override
    public SessionResponse session(UUID uuid) {
        return new SessionResponse(context(uuid));
    }

    @Override
    public SubscribeResponse subscribe(String feed, int id, Object param) throws APIException {
        WebsocketSubscriber subscriber = new WebsocketSubscriber(feed, id);
        Subscription subscription = APIv1Subscription.DECODE.invoke(subscriber, feed, param);
        if (subscription != null) {
            // Reusing an id replaces the earlier subscription, which is unsubscribed so it stops
            // sending.
            Subscription old = subscriptions.put(id, subscription);
            if (old != null) {
                old.unsubscribe();
            }
            return new SubscribeResponse(subscription);
        } else {
            // null makes the endpoint answer with a not-a-valid-method error.
            return null;
        }
    }

    @Override
    public APIv1Response call(int id, String method, Object param) throws APIException {
        Subscription subscription = subscriptions.get(id);
        if (subscription == null) {
            throw new APIException("Not a valid subscription with id: " + id);
        }
        APIv1Response retv = subscription.call(method, param);
        // Subscriptions based on AbstractSubscription return null unless they override call.
        if (retv == null) {
            throw new APIException("Not a valid subscription method: " + method);
        }
        return retv;
    }

    @Override
    public UnsubscribeResponse unsubscribe(int id) {
        Subscription subscription = subscriptions.remove(id);
        if (subscription == null) {
            return null;
        } else {
            subscription.unsubscribe();
            return new UnsubscribeResponse();
        }
    }

    public void unsubscribeAll() {
        for (Subscription sub : subscriptions.values()) {
            // Failures are ignored, so one failing subscription doesn't stop the others from being
            // unsubscribed.
            try {
                sub.unsubscribe();
            } catch (Throwable ignore) {
            }
        }
        subscriptions.clear();
    }

    @Override
    public SubscriptionsResponse subscriptions() {
        return new SubscriptionsResponse(subscriptions.values());
    }
}
