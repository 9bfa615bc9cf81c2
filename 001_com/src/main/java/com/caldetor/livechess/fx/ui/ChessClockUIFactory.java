/*
 * Supplies UI for ChessClock values, shown in a ClockLabel both as a standalone control and inside
 * table cells. The control wraps a new label whose clock property serves as the value property.
 * Each table cell gets its own label bound to the cell's item.
 */
package com.caldetor.livechess.fx.ui;

import com.caldetor.chess.javafx.dgt.ClockLabel;
import com.caldetor.dgt.ChessClock;
import com.caldetor.ui.core.CellUI;
import com.caldetor.ui.core.ControlUI;
import com.caldetor.ui.core.UIFactory;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.UISetting;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;

public class ChessClockUIFactory implements UIFactory<ChessClock> {
	public static final UIFactory<?> FACTORY = new ChessClockUIFactory();

	@Override
	public ControlUI<ChessClock> control(Object bean, String name) {
		ClockLabel label = new ClockLabel();
		// The method reference hands ControlUI the label's clock property as the value this
		// control reads and writes.
		return ControlUI.wrap(label, label::clockProperty);
	}

	@Override
	public <S> CellUI<S, ChessClock> cell() {
		return new TableCellUI<S>();
	}
	
	private static class TableCellUI<S> extends CellUI<S, ChessClock> {

		@Override
		protected TableCell<S, ChessClock> cell(Layout layout, UISetting settings) {
			TableCell<S, ChessClock> cell = super.cell(layout, settings);

			ClockLabel label = new ClockLabel();
			// Centres the clock text on its baseline within the cell.
			label.setAlignment(Pos.BASELINE_CENTER);

			cell.setGraphic(label);
			// One-way binding: the label always shows the cell's current item, including null for
			// empty rows, and its clock property cannot be set directly while bound.
			label.clockProperty().bind(cell.itemProperty());

			return cell;
		}		
	}
}
