/*
 * Cell description whose table cells show values through a StringConverter; each ui call builds a
 * new cell.
 */
package com.caldetor.livechess.fx;

import com.caldetor.ui.core.CellUI;
import com.caldetor.ui.core.factory.ConverterTableCell;

import javafx.scene.control.TableCell;
import javafx.util.StringConverter;

public class ConverterTableCellUI<S, T> extends CellUI<S, T> {

	private StringConverter<T> converter;
	
	public ConverterTableCellUI(StringConverter<T> converter) {

		this.converter = converter;
	}

	public TableCell<S, T> ui() {

		return new ConverterTableCell<>(converter);
	}

}
