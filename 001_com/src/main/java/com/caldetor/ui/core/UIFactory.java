/*
 * Creates controls and table cells for one value type.
 */
package com.caldetor.ui.core;

public interface UIFactory<T> {

	ControlUI<T> control(Object bean, String name);

	<S> CellUI<S, T> cell();

}
