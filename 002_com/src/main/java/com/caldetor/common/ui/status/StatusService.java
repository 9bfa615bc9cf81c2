/*
 * An in-memory StatusModel that keeps its messages and its listeners in copy-on-write sets, so
 * they can be iterated while other threads add or remove entries. add and remove notify listeners
 * only when the set actually changes. Adding a message already present by equals, or removing one
 * that is absent, notifies no one.
 */
package com.caldetor.common.ui.status;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class StatusService implements StatusModel {

	private Set<StatusModelListener>	listeners	= new CopyOnWriteArraySet<StatusModelListener>();

	private Set<StatusMessage>			messages	= new CopyOnWriteArraySet<StatusMessage>();

	@Override
	public int getStatusMessageCount() {
		return messages.size();
	}

	public void add(StatusMessage message) {
		if (messages.add(message)) {
			fire();
		}
	}

	public void remove(StatusMessage message) {
		if (messages.remove(message)) {
			fire();
		}
	}

	/**
	 * Runs every listener on the caller's thread; StatusComponent's listener moves its own work
	 * onto the event thread.
	 */
	private void fire() {
		for (StatusModelListener listener : listeners) {
			listener.onStatusModelChange(this);
		}
	}

	@Override
	public Collection<StatusMessage> getStatusMessages() {
		// Returns the live set rather than a copy; iterating it walks a snapshot taken when
		// iteration begins.
		return messages;
	}

	@Override
	public void removeStatusModelListener(StatusModelListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void addStatusModelListener(StatusModelListener listener) {
		listeners.add(listener);
	}
}
