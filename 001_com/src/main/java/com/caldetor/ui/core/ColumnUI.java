/*
 * Describes a table column fluently: the configuration methods return the column so that calls can
 * be chained, and ui builds the JavaFX column.
 */
package com.caldetor.ui.core;

import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.OptionSupplier;

import java.util.Comparator;

import javafx.geometry.Pos;
import javafx.scene.control.TableColumn;

public interface ColumnUI<S, T> extends UI {

	ColumnUI<S, T> editable();

	ColumnUI<S, T> sortable();

	ColumnUI<S, T> sortable(Comparator<T> comparator);

	CellUI<S, T> cell();

	boolean isEditable();

	ColumnUI<S, T> align(Pos alignment);

	public default TableColumn<S, T> ui(Layout layout) {
		return ui();
	}

	public TableColumn<S, T> ui();

	/**
	 * The default keeps no supplier, so a column that supports filtering has to override it.
	 */
	public default ColumnUI<S, T> filter(OptionSupplier<T> filter) {
		return this;
	}
}
