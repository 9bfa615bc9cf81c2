/*
 * Supplies the menu item for a menu entry.
 */
package com.caldetor.ui.core;

import com.caldetor.ui.core.layout.Layout;

import javafx.scene.Node;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

public interface FXMenuItemUI extends UI {

	/**
	 * By default the layout and node are ignored and ui is used.
	 */
	default MenuItem ui(Layout layout, Node node) {
		return ui();
	}

	public MenuItem ui();

	/**
	 * Each ui call on the result creates a new separator.
	 */
	public static FXMenuItemUI separator() {
		return () -> {
			return new SeparatorMenuItem();
		};
	}
}
