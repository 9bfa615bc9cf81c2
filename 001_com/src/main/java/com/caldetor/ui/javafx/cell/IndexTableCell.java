/*
 * Shows a one-based row number instead of the item, for example 3 at row index 2; empty cells and
 * cells without a row show nothing.
 */
package com.caldetor.ui.javafx.cell;

import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;

public class IndexTableCell<S, T> extends TableCell<S, T> {

	public IndexTableCell () {
		setContentDisplay(ContentDisplay.TEXT_ONLY);
	}

	@Override
	protected void updateItem (final T item, final boolean empty) {
		super.updateItem(item, empty);
		final TableRow<?> tableRow = getTableRow();
		if (empty || tableRow == null) {
			setText(null);
		} else {
			setText(Integer.toString(tableRow.getIndex() + 1));
		}
	}

}
