package com.caldetor.ui.javafx.tree;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.TreeItem;

/**
 * A sidebar entry: a tree item that is its own value, shown while it is visible.
 */
public abstract class SidebarItem extends TreeItem<Sidebar.CellDelegate> implements Sidebar.CellDelegate {

	private final BooleanProperty visible = new SimpleBooleanProperty(this, "visible", true);

	public SidebarItem() {
		setValue(this);
	}

	public BooleanProperty visibleProperty() {
		return visible;
	}

	public boolean isVisible() {
		return visible.get();
	}

	/**
	 * Nothing happens when the item is chosen, unless a subclass says otherwise.
	 */
	@Override
	public void action() {
	}
}
