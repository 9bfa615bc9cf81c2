/*
 * Base for subscriptions: keeps the subscriber and takes the feed name and id from it. call
 * answers null, meaning no callable methods.
 */
package com.caldetor.livechess.webserver.api;

public abstract class AbstractSubscription implements Subscription {
	protected final Subscriber subscriber;

	protected AbstractSubscription(Subscriber subscriber) {
		this.subscriber = subscriber;
	}

	@Override
	public APIv1Response call(String method, Object param) throws APIException {
		return null;
	}

	@Override
	public final String feed() {
		return subscriber.feed();
	}
	
	@Override
	public final int id() {
		return subscriber.id();
	}
}
