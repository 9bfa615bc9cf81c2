/*
 * Collects column builders plus optional row and selection hooks, then ui(layout) assembles them
 * into the held TableView. Columns, customizeRow and selection must be set before ui(layout),
 * because it reads them once; customize instead runs its consumer on the table at once. The
 * comparator, items, focus and selection accessors expose the same table's properties directly.
 */
package com.caldetor.ui.javafx.table;

import com.caldetor.ui.core.ColumnUI;
import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.layout.Layout;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.InvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.layout.Pane;

public class TableUI<S> implements FXNodeUI {
	private TableView<S> table = new TableView<>();
	private List<ColumnUI<S, ?>> columns = new LinkedList<ColumnUI<S, ?>>();
	private Consumer<TableRow<S>> newRow;
	private Consumer<S> selectionConsumer;

	public static <S, T> IndexTableColumnUI<S, T> index() {
		return new IndexTableColumnUI<S, T>();
	}

	public <T> ColumnUI<S, T> add(ColumnUI<S, T> column) {
		columns.add(column);
		return column;
	}

	public TableUI<S> customizeRow(Consumer<TableRow<S>> newRow) {
		this.newRow = newRow;
		return this;
	}

	public ReadOnlyObjectProperty<Comparator<S>> comparatorProperty() {
		return table.comparatorProperty();
	}

	public ObjectProperty<ObservableList<S>> items() {
		return table.itemsProperty();
	}

	@Override
	public TableView<S> ui() {
		return table;
	}

	public void selection(Consumer<S> consumer) {
		this.selectionConsumer = consumer;
	}

	@Override
	public TableView<S> ui(Layout layout) {
		layout.style(table, "table", null, null);
		table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		table.setEditable(true);
		// An empty Pane replaces the default placeholder, so a table without rows shows nothing.
		table.setPlaceholder(new Pane());
		if (selectionConsumer != null) {
			// The consumer is called on each invalidation of the selected cells list and is handed
			// the current selected item, which may be null.
			table.getSelectionModel().getSelectedCells().addListener((InvalidationListener)(ob) -> selectionConsumer.accept(table.getSelectionModel().getSelectedItem()));
		}
		ObservableList<TableColumn<S, ?>> cols = table.getColumns();
		for (ColumnUI<S, ?> col : columns) {
			cols.add(col.ui(layout));
		}

		if (newRow != null) {
			// Each new row is created plainly and then handed to the customizeRow consumer before
			// the table uses it.
			table.setRowFactory((c) -> {
				TableRow<S> r = new TableRow<S>();
				newRow.accept(r);
				return r;
			});
		}
		return table;
	}

	public TableUI<S> customize(Consumer<TableView<S>> consumer) {
		consumer.accept(table);
		return this;
	}

	public ReadOnlyBooleanProperty focusedProperty() {
		return table.focusedProperty();
	}

	public S selected() {
		return table.getSelectionModel().getSelectedItem();
	}


}
