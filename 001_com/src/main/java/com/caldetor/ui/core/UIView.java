/*
 * A view that an action can close.
 */
package com.caldetor.ui.core;

public interface UIView {

	void close();

}
