package com.caldetor.ui.core.builder;

import com.caldetor.ui.core.layout.Layout;

import javafx.scene.control.TableCell;

/**
 * @param <T>
 *            table data type
 */
public interface TableCellBuilder<T> {

	/**
	 * @param <S>
	 *            the type of the TableView generic type. This should also match
	 *            with the first generic type in TableColumn.
	 * @return the cell to use to display items within this Table Column.
	 */
	public <S> TableCell<S, T> cell(Layout layout);
}
