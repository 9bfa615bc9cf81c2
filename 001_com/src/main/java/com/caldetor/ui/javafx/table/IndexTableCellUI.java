/*
 * Supplies a new IndexTableCell on each call to ui(), so every request gets its own cell.
 */
package com.caldetor.ui.javafx.table;

import com.caldetor.ui.core.CellUI;
import com.caldetor.ui.javafx.cell.IndexTableCell;

import javafx.scene.control.TableCell;

public class IndexTableCellUI<S, T> extends CellUI<S, T> {

	@Override
	public TableCell<S, T> ui() {
		return new IndexTableCell<S, T>();
	}

}
