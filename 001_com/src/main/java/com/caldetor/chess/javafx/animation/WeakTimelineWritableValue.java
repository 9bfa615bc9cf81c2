/*
 * Lets a Timeline animate a WritableValue through a weak reference; when the referent has been
 * garbage-collected, the next read or write stops the timeline instead of touching the value.
 */
package com.caldetor.chess.javafx.animation;

import java.lang.ref.WeakReference;

import javafx.animation.Timeline;
import javafx.beans.value.WritableValue;

class WeakTimelineWritableValue<T> implements WritableValue<T> {
	/**
	 * Held strongly so it can still be stopped after the target is gone.
	 */
	private Timeline timeline;
		
	private WeakReference<WritableValue<T>> reference;
	
	public WeakTimelineWritableValue(Timeline timeline, WritableValue<T> consumer) {
		this.timeline = timeline;
		this.reference = new WeakReference<WritableValue<T>>(consumer);
	}

	@Override
	public T getValue() {
		WritableValue<T> value = reference.get();
		if (value == null) {
			release();
			// Returns null once the target is gone, after the timeline has been stopped.
			return null;
		}
		return value.getValue();
	}

	@Override
	public void setValue(T value) {
		WritableValue<T> consumer = reference.get();
		if (consumer == null) {
			release();
			return;
		}
		consumer.setValue(value);
	}
	
	private void release() {
		timeline.stop();
	}
}
