package com.caldetor.ui.core.layout;

import javafx.css.Styleable;
import javafx.scene.Node;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;

public abstract class Layout {

	// a unique key stored as a property which determines if a styling has been applied
	private static final Object STYLED = new Object();
	
	/**
	 * No suffix is passed; the subclass decides how a null suffix is resolved.
	 */
	public UISetting getSetting (Object row) {
		return getSetting(row, null);
	}

	public abstract UISetting getSetting (Object row, String suffix);
	
	/**
	 * Stylize a node with the user settings stored in the style object. If a
	 * setting is provided, the node is marked with it, so it can be detected
	 * if the styling has been applied. A null value may be provided for the
	 * setting, in which case the node is not marked.
	 * 
	 * @param node
	 * @param style
	 * @param row
	 * @param setting
	 */
	public void style (Node node, String style, Object row, UISetting setting) {
		// The setting is stored under the private STYLED key, so only this class can read or
		// replace the mark.
		if (setting != null)
			node.getProperties().put(STYLED, setting);
		styleable(node, style, row, setting);
	}
	
	public void style (MenuItem node, String style, Object row, UISetting setting) {
		if (setting != null)
			node.getProperties().put(STYLED, setting);
		styleable(node, style, row, setting);
	}

	/**
	 * Columns are styled but never marked with the setting, even when one is given.
	 */
	public <S, T> void style (TableColumn<S, T> node, String style, Object row, UISetting setting) {
		styleable(node, style, row, setting);
	}
	
	/**
	 * Apply a styling to a node, based on the setting provided. If the setting
	 * is null, the previous style should not be applied!
	 * 
	 * @param node
	 * @param style
	 * @param row
	 * @param setting
	 */
	protected abstract void styleable (Styleable node, String style, Object row, UISetting setting);

}
