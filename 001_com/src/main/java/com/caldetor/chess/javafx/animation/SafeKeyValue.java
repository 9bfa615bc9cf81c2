/*
 * Builds JavaFX KeyValues whose target is wrapped in a WeakTimelineWritableValue, so the animated
 * value is held only weakly and the given timeline stops itself once the value has been collected.
 */
package com.caldetor.chess.javafx.animation;

import javafx.animation.Interpolator;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.value.WritableValue;

public class SafeKeyValue {
	public static <T> KeyValue with(Timeline timeline, WritableValue<T> target, T endValue) {
		WeakTimelineWritableValue<T> wrapper = new WeakTimelineWritableValue<T>(timeline, target);
		return new KeyValue(wrapper, endValue);
	}
	
	/**
	 * Same wrapping as the three-argument form, with the interpolator passed on to the KeyValue.
	 */
	public static <T> KeyValue with(Timeline timeline, WritableValue<T> target, T endValue, Interpolator interpolator) {
		WeakTimelineWritableValue<T> wrapper = new WeakTimelineWritableValue<T>(timeline, target);
		return new KeyValue(wrapper, endValue, interpolator);
	}
}
