/*
 * Table-only UI factory for EBoardState values: cells come from EBoardStateCell, and no editor
 * control exists.
 */
package com.caldetor.livechess.fx.ui;

import com.caldetor.chess.eboard.EBoardState;
import com.caldetor.ui.core.CellUI;
import com.caldetor.ui.core.ControlUI;
import com.caldetor.ui.core.UIFactory;

import javafx.scene.control.TableCell;

public class EBoardStateCellUIFactory implements UIFactory<EBoardState> {
	public static final EBoardStateCellUIFactory FACTORY = new EBoardStateCellUIFactory();

	@Override
	public ControlUI<EBoardState> control(Object bean, String name) {
		// Any attempt to build an editor for this type throws, so it can only appear in tables.
		throw new UnsupportedOperationException();
	}

	@Override
	public <S> CellUI<S, EBoardState> cell() {
		return new TableCellUI<S>();
	}

	private static class TableCellUI<S> extends CellUI<S, EBoardState> {

		@Override
		public TableCell<S, EBoardState> ui() {
			return new EBoardStateCell<S>();
		}

	}

}
