/*
 * Drag support for one table cell: it reads the cell's item and writes through the column's cell
 * observable value for the row's item when that value is writable.
 */
package com.caldetor.chess.javafx.dnd;

import javafx.beans.value.ObservableValue;
import javafx.beans.value.WritableValue;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;

public class TableCellDragAndDropAdapter<S, T>
		extends GenericDragAndDropSupport<TableCell<S, T>, T> {
			
	public TableCellDragAndDropAdapter(TableCell<S, T> node, Class<T> type, DragAndDrop<?> dnd) {
		super(node, type, dnd);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected T getValue() {
		TableCell<S, T> cell = TableCellDragAndDropAdapter.this.getNode();
		if (cell.isEmpty()) return null;
		return TableCellDragAndDropAdapter.this.getNode().getItem();
	}
	
	/**
	 * Empty cells refuse drops; getValue returning null also keeps them from starting a drag.
	 */
	@Override
	public boolean isAvailable() {
		return !TableCellDragAndDropAdapter.this.getNode().isEmpty();
	}
	
	/**
	 * A target cell must also be in a non-empty row and expose a writable value, because that
	 * value is the only place setValue can write.
	 */
	@Override
	protected boolean acceptable(DragboardSupport<?> clipboard) {
		return super.acceptable(clipboard)
				&& !TableCellDragAndDropAdapter.this.getNode().getTableRow().isEmpty()
				&& writeable() != null;
	}
	
	@Override
	protected void setValue(T value) {
		WritableValue<T> writeable = writeable();
		if (writeable == null) return;
		
		writeable.setValue(value);
	}
	
	/**
	 * Looks the value up for the row's current item on each call, since cells are reused for
	 * different rows. Returns null when the value produced by the column's cell value factory is
	 * not a WritableValue.
	 */
	private WritableValue<T> writeable() {
		TableCell<S, T> cell = TableCellDragAndDropAdapter.this.getNode();
		TableColumn<S, T> column = cell.getTableColumn();
		TableRow<S> row = cell.getTableRow();
		
		S item = row.getItem();
		ObservableValue<T> ob = column.getCellObservableValue(item);
		if (ob instanceof WritableValue) {
			return (WritableValue<T>)ob;
		}
		return null;
	}
	
	/**
	 * Cells support only value exchange: insert does nothing, and remove returns null without
	 * changing the cell.
	 */
	@Override
	protected void insertValue(T value) {
	}

	@Override
	protected T removeValue() {
		return null;
	}

}
