/*
 * Takes the base cell from CellUI, left-aligns it and shows each row value as text made by the
 * given converter.
 */
package com.caldetor.ui.javafx.table;

import com.caldetor.ui.core.CellUI;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.UISetting;

import java.util.function.Function;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;

public class ValueTableCellUI<S> extends CellUI<S,S> {
	private Function<S, String> converter;

	public ValueTableCellUI(Function<S, String> converter) {
		this.converter = converter;
	}

	@Override
	protected TableCell<S, S> cell(Layout layout, UISetting settings) {
		TableCell<S, S> c = super.cell(layout, settings);
		c.setAlignment(Pos.BASELINE_LEFT);
		// A null item clears the text without calling the converter, so the converter only ever
		// sees non-null values.
		c.itemProperty().addListener((ob, ov, nv) -> c.setText(nv == null ? null : converter.apply(nv)));
		return c;
	}
}
