/*
 * Soft reference to an EventHandler, registered on the shared cleanup queue. When it is cleared,
 * cleanup() removes its scope's entry from the Publisher, but only if that entry is still this
 * reference. setPersist keeps a strong hold in ehandler while the handler has listeners.
 */
package com.caldetor.util.eventbus;

import com.caldetor.util.eventbus.scope.Scope;

import java.lang.ref.SoftReference;

class HandlerReference extends SoftReference<EventHandler> implements EventReference {
	private Scope scope;
	private Publisher< ? > publisher;
	private String info;
	private EventHandler ehandler;

	public HandlerReference (Scope scope, EventHandler referent,
			Publisher< ? > publisher) {
		super (referent, CleanupService.queue ());
		this.scope = scope;
		this.publisher = publisher;
		// The description is built now, while the referent is still reachable.
		info = referent.toString () + " -> " + publisher.toString ();
		// Links the handler back, so it can switch persistence as its listeners change.
		referent.init (this);
	}

	@Override
	public String getInfo () {
		return info;
	}

	public void setPersist (boolean persist) {
		if (persist) {
			ehandler = get ();
		} else {
			ehandler = null;
		}
	}

	public Scope getScope () {
		return scope;
	}

	@Override
	public void cleanup () {
		publisher.remove (scope, this);
	}
}
