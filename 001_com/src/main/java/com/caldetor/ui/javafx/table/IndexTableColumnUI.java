/*
 * Defines an unsortable, baseline-centred table column whose cells come from IndexTableCellUI and
 * whose layout settings are found by this class alone, with no name.
 */
package com.caldetor.ui.javafx.table;

import com.caldetor.ui.core.AbstractColumnUI;
import com.caldetor.ui.core.CellUI;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.UISetting;

import javafx.geometry.Pos;
import javafx.scene.control.TableColumn;

public class IndexTableColumnUI<S, T> extends AbstractColumnUI<S, T> {
	private TableColumn<S, T> column = new TableColumn<S, T>();

	public IndexTableColumnUI() {
		align(Pos.BASELINE_CENTER);
		column.setSortable(false);
	}

	@Override
	public TableColumn<S, T> ui() {
		return column;
	}

	@Override
	public CellUI<S, T> cell() {
		return new IndexTableCellUI<>();
	}

	@Override
	protected UISetting settings(Layout layout) {
		// Every index column in any table shares the one setting stored under this class.
		return layout.getSetting(IndexTableColumnUI.class);
	}


}
