/*
 * Holds shared state for one context: its creation time and a list of viewer UUIDs. Contexts are
 * kept in a cache keyed by UUID. Websocket clients subscribe to the viewer list, and each
 * subscription is kept in a set. When the list changes, it is serialised once to a JSON array and
 * pushed to every subscriber except the one whose origin made the change.
 */
package com.caldetor.livechess.webserver.api;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.caldetor.livechess.api.error.LiveChessError;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.servlet.http.HttpServletResponse;

public class APIContext {
	/**
	 * Shared across connections; APIv1Websocket looks up or creates an entry here per session
	 * UUID.
	 */
	public static final LookupCache<UUID, APIContext> CACHE = new LookupCache<>();
	
	private long created = System.currentTimeMillis();

	@Override
	public String toString() {
		return Long.toString(created);
	}
	
	public long createTime() {
		return created;
	}
	
	/**
	 * Feed entry for one subscriber. value holds the last serialised list, so start and json can
	 * write it without building it again.
	 */
	private class LiveviewerSubscription extends AbstractSubscription implements APIv1Response {
		private String value;

		public LiveviewerSubscription(Subscriber subscriber, String value) {
			super(subscriber);
			this.value = value;
		}

		@Override
		public void summary(JsonGenerator output) throws IOException {
			output.writeStartArray();
			// Reads the outer context's current list, not the stored value.
			for(UUID uuid : viewer) {
				output.writeString(uuid.toString());
			}
			output.writeEndArray();
		}

		@Override
		public void start() {
			subscriber.send(this);
		}

		@Override
		public void json(JsonGenerator output) throws IOException {
			output.writeRawValue(value);
		}

		@Override
		public void response(HttpServletResponse response) throws IOException {
		}

		public void signal(Object origin, String value) {
			// Identity check, so the connection that set the list is not sent its own change.
			if (origin != subscriber.origin()) {
				this.value = value;
				subscriber.send(this);
			}
		}

		@Override
		public void done() {
		}

		@Override
		public void unsubscribe() {
			viewers.remove(this);
		}
	}
	
	private List<UUID> viewer = Collections.emptyList();
	/**
	 * A copy-on-write set lets setViewerList iterate while a subscription removes itself.
	 */
	private Set<LiveviewerSubscription> viewers = new CopyOnWriteArraySet<>();
	
	public List<UUID> getViewerList() {
		return viewer;
	}
	
	public void setViewerList(Object origin, List<UUID> list) {
		// Uses List.equals, so a list with the same UUIDs in the same order sends no feed.
		if (viewer.equals(list)) {
			return;
		}
		
		viewer = list;
		
		Iterator<LiveviewerSubscription> iterator = viewers.iterator();
		// The JSON string is built only when someone is subscribed, and all of them share it.
		if (iterator.hasNext()) {
			String value = createViewerListValue(list);
			do {
				LiveviewerSubscription subscription = iterator.next();
				subscription.signal(origin, value);
			} while (iterator.hasNext());
		}
	}
	
	public LiveviewerSubscription subscribeViewerList(Subscriber subscriber) {
		LiveviewerSubscription subscription = new LiveviewerSubscription(subscriber, createViewerListValue(viewer));
		viewers.add(subscription);
		return subscription;
	}
	
	public static String createViewerListValue(List<UUID> list) {
		try {
			StringWriter w = new StringWriter();
			JsonGenerator json = new JsonFactory().createGenerator(w);
			json.writeStartArray();
			for (UUID uuid : list) {
				json.writeString(uuid.toString());
			}
			json.writeEndArray();
			json.close();
		
			return w.toString();
		} catch(IOException e) {
			LiveChessError.errorCreatingJsonOutput(e);
			return null;
		}
	}
}
