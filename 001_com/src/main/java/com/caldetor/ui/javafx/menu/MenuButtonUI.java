/*
 * Builds a JavaFX MenuButton whose text, icon, event filters and style come from layout settings
 * looked up by name with no bean class. Menu item builders are collected with add and become menu
 * items only when ui(layout) runs, each receiving the button as its owner node.
 */
package com.caldetor.ui.javafx.menu;

import com.caldetor.chess.javafx.font.FontAwesomeIcon;
import com.caldetor.ui.core.FXMenuItemUI;
import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.UIView;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.UISetting;
import com.caldetor.ui.javafx.controls.FXView;

import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import javafx.collections.ObservableList;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

public class MenuButtonUI implements FXNodeUI {
	private MenuButton button = new MenuButton();
	private List<FXMenuItemUI> items = new LinkedList<FXMenuItemUI>();
	private String name;

	public MenuButtonUI(String name) {
		this.name = name;
	}

	public void add(FXMenuItemUI item) {
		items.add(item);
	}

	public MenuButtonUI armed(Consumer<UIView> consumer) {
		// The consumer gets a fresh FXView wrapping the button whenever the armed property is
		// invalidated.
		button.armedProperty().addListener((l) -> consumer.accept(new FXView(button)));
		return this;
	}

	@Override
	public MenuButton ui() {
		return button;
	}

	@Override
	public MenuButton ui(Layout layout) {
		FontAwesomeIcon icon = new FontAwesomeIcon();
		UISetting settings = layout.getSetting(null, name);
		button.textProperty().bind(settings.button());
		button.setGraphic(icon);
		settings.handle(button::addEventFilter);
		icon.nameProperty().bind(settings.icon());
		ObservableList<MenuItem> children = button.getItems();;
		// Items added after this loop never reach the button, and a second call to ui(layout)
		// appends all items again.
		for (FXMenuItemUI item : items) {
			children.add(item.ui(layout, button));
		}
		layout.style(button, "button", null, settings);
		return button;
	}

	public MenuButtonUI setFocusTraversable(boolean b) {
		button.setFocusTraversable(b);
		return this;
	}



}
