/*
 * Shows the item as text made by a given function; the cell value has the row's type. Empty cells
 * and cells without a row show no text and never call the function.
 */
package com.caldetor.ui.javafx.cell;

import java.util.function.Function;

import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;

public class ValueTableCell<S> extends TableCell<S, S> {
	
	private Function<S, String> convert;

	public ValueTableCell (Function<S, String> convert) {
		setContentDisplay(ContentDisplay.TEXT_ONLY);
		this.convert = convert;
	}

	@Override
	protected void updateItem (final S item, final boolean empty) {
		super.updateItem(item, empty);
		final TableRow<?> tableRow = getTableRow();
		if (empty || tableRow == null) {
			setText(null);
		} else {
			setText(convert.apply(item));
		}
	}

}
