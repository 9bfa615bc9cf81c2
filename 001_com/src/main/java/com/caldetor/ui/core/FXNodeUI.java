/*
 * A UI that is backed by one JavaFX node.
 */
package com.caldetor.ui.core;

import com.caldetor.ui.core.layout.Layout;

import javafx.beans.property.BooleanProperty;
import javafx.scene.Node;

public interface FXNodeUI extends FXUI {

	public Node ui();

	/**
	 * Each ui call returns the same node.
	 */
	public static FXNodeUI fx(Node node) {
		return () -> {
			return node;
		};
	}

	@Override
	public default Node ui(Layout layout) {
		return ui();
	}
	
	/**
	 * The default methods below read the node from ui each time they run.
	 */
	public default BooleanProperty focusTraversableProperty() {
		return ui().focusTraversableProperty();
	}

	public default BooleanProperty visibleProperty() {
		return ui().visibleProperty();
	}

	public default void requestFocus() {
		ui().requestFocus();
	}
}
