/*
 * Turns a UIAction into a JavaFX MenuItem: label, icon and style come from layout settings keyed
 * by the action's bean and name, while the item's enabled and visible state stay bound to the
 * action.
 */
package com.caldetor.ui.javafx.menu;

import com.caldetor.chess.javafx.font.FontAwesomeIcon;
import com.caldetor.ui.core.FXMenuItemUI;
import com.caldetor.ui.core.action.UIAction;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.UISetting;

import javafx.scene.Node;
import javafx.scene.control.MenuItem;

public class MenuUI implements FXMenuItemUI {
	private MenuItem menu = new MenuItem();
	private UIAction action;

	public MenuUI(UIAction action) {
		this.action = action;
	}

	@Override
	public MenuItem ui() {
		return menu;
	}

	@Override
	public MenuItem ui(Layout layout, Node node) {
		FontAwesomeIcon icon = new FontAwesomeIcon();
		UISetting settings = layout.getSetting(action.getBean(), action.getName());
		menu.textProperty().bind(settings.label());
		icon.nameProperty().bind(settings.icon());
		menu.setGraphic(icon);
		layout.style(menu, "menu", null, settings);
		menu.disableProperty().bind(action.disableProperty());
		menu.visibleProperty().bind(action.visibleProperty());
		// The action receives the owning node wrapped as FXMenuView, so it can reach that node's
		// scene and window.
		menu.setOnAction((e) -> action.fire(new FXMenuView(node)));
		return menu;
	}

}
