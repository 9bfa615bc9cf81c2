/*
 * Cell description whose table cells render values with an ObjectFormatter plus the filter from
 * the base class; each ui call builds a new cell.
 */
package com.caldetor.livechess.fx;

import com.caldetor.ui.core.CellUI;
import com.caldetor.ui.javafx.cell.FormatterTableCell;
import com.caldetor.ui.util.format.ObjectFormatter;

import javafx.scene.control.TableCell;

public class FormatterTableCellUI<S, T> extends CellUI<S, T> {

	private ObjectFormatter<T> formatter;
	
	public FormatterTableCellUI(ObjectFormatter<T> formatter) {
		super();
		this.formatter = formatter;
	}

	public TableCell<S, T> ui() {

		return new FormatterTableCell<>(formatter, filter());
	}
}
