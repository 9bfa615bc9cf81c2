/*
 * Decorates a column's cell factory so that each cell it creates gets a
 * TableCellDragAndDropAdapter, tying every cell the table builds to the shared DragAndDrop.
 */
package com.caldetor.chess.javafx.dnd;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

public class TableCellDragAndDropFactory<S, T> implements Callback<TableColumn<S,T>,TableCell<S,T>>{
	private Callback<TableColumn<S,T>,TableCell<S,T>> factory;
	private Class<T> type;
	private DragAndDrop<?> dnd;
	public TableCellDragAndDropFactory(Callback<TableColumn<S,T>,TableCell<S,T>> factory, Class<T> type, DragAndDrop<?> dnd) {
		this.factory = factory;
		this.type = type;
		this.dnd = dnd;
	}
	
	@Override
	public TableCell<S, T> call(TableColumn<S, T> param) {
    	// The wrapped factory builds the cell, so the column's existing cell behaviour is kept.
    	TableCell<S, T> retv = factory.call(param);
    	// The adapter registers its drag handlers on the cell.
    	new TableCellDragAndDropAdapter<>(retv, type, dnd);
    	return retv;
	}
}
