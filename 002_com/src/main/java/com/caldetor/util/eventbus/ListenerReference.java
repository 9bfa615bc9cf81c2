/*
 * Weak reference to a listener object, queued to the cleanup service, that also carries the
 * executor used to deliver events to it. Once the listener is collected, cleanup() removes this
 * entry from its handler. That handler may then release its own strong hold.
 */
package com.caldetor.util.eventbus;

import java.lang.ref.WeakReference;

class ListenerReference extends WeakReference<Object> implements
        EventReference {

	private EventHandler handler;
	private Executor executor;
	private String info;

	public ListenerReference (EventHandler handler, Object referent,
			Executor executor) {
		super (referent, CleanupService.queue ());
		this.handler = handler;
		this.executor = executor;
		// Built eagerly, since the referent's toString() can't be reached after collection.
		this.info = referent.toString () + " --> " + handler + ", "
				+ executor;
	}

	@Override
	public String getInfo () {
		return info;
	}

	public Executor getExecutor () {
		return executor;
	}

    public void setExecutor (Executor executor) {
        this.executor = executor;
    }

    @Override
	public void cleanup () {
		handler.remove (this);
		handler = null;
	}
}
