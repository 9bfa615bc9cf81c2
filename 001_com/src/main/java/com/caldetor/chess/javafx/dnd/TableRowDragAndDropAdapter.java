/*
 * Drag support for a table row, mapped onto the TableView's item list by the row's index. Get
 * returns the row's item, set replaces the list entry at that index, insert adds a new entry
 * before it, and remove takes the entry out.
 */
package com.caldetor.chess.javafx.dnd;

import javafx.collections.ObservableList;
import javafx.scene.control.TableRow;

public class TableRowDragAndDropAdapter<T>
			extends GenericDragAndDropSupport<TableRow<T>, T> {
	public TableRowDragAndDropAdapter(TableRow<T> row, Class<T> cls, DragAndDrop<?> dnd) {
		super(row, cls, dnd);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected T getValue() {
		TableRow<T> row = TableRowDragAndDropAdapter.this.getNode();
		if (row.isEmpty()) return null;
		return TableRowDragAndDropAdapter.this.getNode().getItem();
	}
	
	/**
	 * Empty rows below the data refuse drops.
	 */
	@Override
	public boolean isAvailable() {
		return !TableRowDragAndDropAdapter.this.getNode().isEmpty();
	}
	
	@Override
	protected void setValue(T value) {
		ObservableList<T> list = TableRowDragAndDropAdapter.this.getNode().getTableView().getItems();
		int index = TableRowDragAndDropAdapter.this.getNode().getIndex();
		list.set(index, value);
	}
	
	/**
	 * Adding at the row's index puts the value before the current item; for example, inserting at
	 * index 2 shifts the old item 2 to index 3.
	 */
	@Override
	protected void insertValue(T value) {
		ObservableList<T> list = TableRowDragAndDropAdapter.this.getNode().getTableView().getItems();
		int index = TableRowDragAndDropAdapter.this.getNode().getIndex();
		list.add(index, value);
	}

	@Override
	protected T removeValue() {
		// The index is read at call time, since a row object is reused for different indices.
		ObservableList<T> list = TableRowDragAndDropAdapter.this.getNode().getTableView().getItems();
		int index = TableRowDragAndDropAdapter.this.getNode().getIndex();
		return list.remove(index);
	}

}
