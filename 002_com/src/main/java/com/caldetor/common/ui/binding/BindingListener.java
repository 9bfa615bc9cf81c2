/*
 * Receives the binding whose error state switched on or off.
 */
package com.caldetor.common.ui.binding;

public interface BindingListener {

	public void error(Binding binding);

}
