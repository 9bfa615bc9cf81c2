package com.caldetor.ui.util.selection;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;

/**
 * The items checked in a table, a subset of its source list: items that leave the source, also by
 * the source list being replaced, leave the selection.
 */
public class SelectionManager<T> {

	private final ObservableList<T> source;
	private final ListProperty<T> items = new SimpleListProperty<>(this, "items", FXCollections.observableArrayList());

	public SelectionManager(ObservableList<T> source) {
		this.source = source;
		source.addListener((InvalidationListener) o -> items.retainAll(source));
	}

	public ObservableList<T> getItems() {
		return items;
	}

	public ListProperty<T> itemsProperty() {
		return items;
	}

	public ReadOnlyIntegerProperty sizeProperty() {
		return items.sizeProperty();
	}

	/**
	 * A cell whose check box adds its row item to the selection or removes it.
	 */
	public TableCell<T, T> checkBox(TableColumn<T, T> column) {
		return new TableCell<>() {
			private final CheckBox box = new CheckBox();
			private final InvalidationListener sync = o -> box.setSelected(!isEmpty() && items.contains(getItem()));

			{
				items.addListener(new WeakInvalidationListener(sync));
				box.setOnAction(e -> {
					if (!box.isSelected()) {
						items.remove(getItem());
					} else if (!items.contains(getItem())) {
						items.add(getItem());
					}
				});
			}

			@Override
			protected void updateItem(T item, boolean empty) {
				super.updateItem(item, empty);
				setGraphic(empty ? null : box);
				sync.invalidated(null);
			}
		};
	}

	/**
	 * Selects all of the source or nothing; it shows a partial selection as indeterminate.
	 */
	public class ListSelectionCheckBox extends CheckBox {

		private final InvalidationListener sync = o -> {
			int size = items.size();
			setSelected(size > 0 && size == source.size());
			setIndeterminate(size > 0 && size < source.size());
		};

		public ListSelectionCheckBox() {
			items.addListener(new WeakInvalidationListener(sync));
			source.addListener(new WeakInvalidationListener(sync));
			sync.invalidated(null);
			setOnAction(e -> {
				if (isSelected()) {
					items.setAll(source);
				} else {
					items.clear();
				}
			});
		}
	}
}
