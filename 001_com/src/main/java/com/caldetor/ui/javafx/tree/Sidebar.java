/*
 * Shows a flat tree of sidebar entries under a hidden root, rebuilt from the visible members of
 * the items list whenever the list is reordered, a visible entry is added or removed, or a listed
 * entry's visibility flips. A selection made while the tree has focus records the chosen delegate
 * and runs its action later on the FX thread. SidebarCell lets each delegate bind and release its
 * own cell content.
 */
package com.caldetor.ui.javafx.tree;

import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.util.Callback;

public class Sidebar extends TreeView<Sidebar.CellDelegate> {
	private CellDelegate selected;
	private SidebarItem root = new Root();
	private SimpleListProperty<SidebarItem> items = new SimpleListProperty<>(this, "items", FXCollections.observableArrayList());
	private Callback<TreeView<CellDelegate>, TreeCell<CellDelegate>> factory = (param) -> new SidebarCell();
	private ChangeListener<Boolean> listener = (ob, ov, nv) -> buildRoot();

	public Sidebar() {
		setCellFactory(factory);
		getStyleClass().add("sidebar");
		setShowRoot(false);
		setRoot(root);
		getSelectionModel().selectedItemProperty().addListener((ob, ov, nv) -> {
			if (isFocused()) {
				if (nv == null) {
					selected = null;
				} else {
					selected = nv.getValue();
				}
				// The action is deferred with runLater so it runs after the selection change has
				// finished dispatching.
				if (selected != null) {
					Platform.runLater(selected::action);
				}
			} else {
				// selection changes without focus are reverted to the last chosen item
				Platform.runLater(() -> getSelectionModel().select((TreeItem<CellDelegate>)selected));
			}
			});
		items.addListener((ListChangeListener<SidebarItem>)(event) -> {
			boolean rebuild = false;
			while (event.next()) {
				// Visibility listeners are attached on add and detached on remove, so only listed
				// items trigger rebuilds; adding two hidden items leaves the root untouched.
				rebuild |= event.wasPermutated();
				if (event.wasAdded()) {
					for (SidebarItem item : event.getAddedSubList()) {
						item.visibleProperty().addListener(listener);
						rebuild |= item.isVisible();
					}
				}
				if (event.wasRemoved()) {
					for (SidebarItem item : event.getRemoved()) {
						item.visibleProperty().removeListener(listener);
						rebuild |= item.isVisible();
					}
				}
			}
			if (rebuild) {
				buildRoot();
			}
		});
	}

	public void buildRoot() {
		// Root children are replaced wholesale, keeping the order of the items list.
		root.getChildren().setAll(items.stream().filter((i) -> i.isVisible()).collect(Collectors.toList()));
	}

	public List<? extends SidebarItem> getItems() {
		return items;
	}


	public ListProperty<? extends SidebarItem> items() {
		return items;
	}

	public void setItems(List<? extends SidebarItem> list) {
		items.setAll(list);
	}

	public interface CellDelegate {
		void action();
		void update(SidebarCell cell);
		void release(SidebarCell cell);
	}

	private static class Root extends SidebarItem {

		@Override
		public void update(SidebarCell cell) {
		}

		@Override
		public void release(SidebarCell cell) {

		}
	}

	public static class SidebarCell extends TreeCell<Sidebar.CellDelegate> {


		@Override
		protected void updateItem(CellDelegate item, boolean empty) {
			// Text is unbound and the previous item released before super.updateItem replaces it,
			// since getItem still returns the old delegate here and that delegate's update may
			// have bound the text.
			textProperty().unbind();
			Sidebar.CellDelegate old = getItem();
			if (old != null) {
				old.release(this);
			}
			super.updateItem(item, empty);
			if (empty) {
				setText(null);
				setGraphic(null);
				return;
			}
			if (item != null) {
				item.update(this);
			}
		}
	}


}
