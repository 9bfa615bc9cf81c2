/*
 * Keeps the listener set for a BoxModel and notifies every listener when fireBoxModelChange runs.
 * The copy-on-write set ignores duplicate listeners and lets listeners be added or removed during
 * a notification.
 */
package com.caldetor.common.ui.box.model;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractBoxModel implements BoxModel {

	private Set<BoxModelListener> listeners = new CopyOnWriteArraySet<BoxModelListener>();

	@Override
	public void addBoxModelListener(BoxModelListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeBoxModelListener(BoxModelListener listener) {
		listeners.remove(listener);
	}
	
	public void fireBoxModelChange(int start, int end) {
		for (BoxModelListener listener : listeners) {
			listener.onBoxModelChange(start, end);
		}
	}
}
