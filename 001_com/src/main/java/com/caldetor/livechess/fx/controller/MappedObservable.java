/*
 * Presents a value derived from another observable, computed on demand: an invalidation of the
 * source marks the cached value stale and notifies listeners. The next getValue applies the
 * function once and caches the result.
 */
package com.caldetor.livechess.fx.controller;

import java.util.function.Function;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.ObservableValueBase;

public class MappedObservable<S,T> extends ObservableValueBase<T> {
	private Function<S,T> mapFunction;
	private ObservableValue<S> source;
	private boolean invalid=true;
	private T value;
	/**
	 * Does no mapping itself, so a burst of source changes costs one function call at the next
	 * read.
	 */
	private InvalidationListener listener = e ->	 {
		 invalid = true;
		fireValueChangedEvent();
	};
	public MappedObservable(ObservableValue<S> source,Function<S,T> mapFunction) {
		this.source = source;
		this.mapFunction = mapFunction;
		// The source holds this listener only weakly. The field keeps the listener alive exactly
		// as long as this object is, so the source does not keep the mapped value alive.
		source.addListener(new WeakInvalidationListener(listener));
	}

	@Override
	public T getValue() {
		if (invalid) {
			invalid = false;
			value = mapFunction.apply(source.getValue());
		}
		return value;
	}


}
