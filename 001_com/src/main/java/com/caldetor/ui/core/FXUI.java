/*
 * A UI that builds its node from a layout.
 */
package com.caldetor.ui.core;

import com.caldetor.ui.core.layout.Layout;

import javafx.scene.Node;

public interface FXUI extends UI {

	public abstract Node ui(Layout layout);
}
