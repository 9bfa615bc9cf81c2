/*
 * Creates the cells used by a list view.
 */
package com.caldetor.ui.core.factory;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;

public interface ListCellFactory {

	public <T> ListCell<T> newInstance(ListView<T> listView);
}
