/*
 * Base for item managers that keeps all listener registration on one shared proxy; subclasses fire
 * an event by calling a method on listeners, which reaches every registered listener.
 */
package com.caldetor.chess.util;

public abstract class AbstractItemManager<T> implements ItemManager<T> {

	protected final Listener<T> listeners = Listeners.newInstance(this, Listener.class);
	
	@Override
	public final void addListener(Listener<T> listener) {
		Listeners.addListener(listeners, listener);
	}
	@Override
	public final void removeListener(Listener<T> listener) {
		Listeners.removeListener(listeners, listener);
	}

}
