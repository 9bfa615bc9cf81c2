/*
 * Base sidebar entry that shows a fixed label and whose action runs an optional callback.
 * Subclasses supply the label and what activation does.
 */
package com.caldetor.livechess.ui.main;

import com.caldetor.ui.javafx.tree.Sidebar;
import com.caldetor.ui.javafx.tree.SidebarItem;

public class CategoryItem extends SidebarItem {
	private String value;
	private Runnable callback;

	public CategoryItem(String value) {
		this.value = value;
	}
	
	public CategoryItem(String value, Runnable action) {
		this.value = value;
		this.callback = action;
	}

	@Override
	public void action() {
		// Items built with the one-argument constructor have no callback, so activating them does
		// nothing.
		if (callback != null) {
			callback.run();
		}
	}

	@Override
	public void update(Sidebar.SidebarCell cell) {
		cell.setText(value);
	}

	@Override
	public void release(Sidebar.SidebarCell cell) {
		// Nothing to do here
	}

	@Override
	public String toString() {
		return value;
	}

}
