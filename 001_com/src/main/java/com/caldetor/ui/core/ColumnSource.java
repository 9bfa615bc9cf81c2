package com.caldetor.ui.core;

import javafx.beans.value.ObservableValue;

/**
 * <p>An interface for describing how to access data from a single column of data given an item from the
 * TableView this column belongs to.</p>
 *
 * <p>This interface is generally used to describe how to get the item to display.</p>
 * 
 * @param <S>
 *            the type of the TableView generic type. This should also match with the first generic
 *            type in TableColumn.
 * @param <T>
 *            The type of the content in all cells in this TableColumn.
 * 
 */
public interface ColumnSource<S, T> {

	/**
	 * @return column key
	 */
	Object getKey();

	/**
	 * @param entityBean the entityBean
	 * @return an {@link ObservableValue} for the given item
	 */
	ObservableValue<T> getObservable(S entityBean);
}
