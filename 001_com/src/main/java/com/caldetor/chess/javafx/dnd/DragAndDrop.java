/*
 * Coordinates drag and drop among table rows, table cells and property-backed nodes. The add
 * methods wrap a row or cell factory, or attach directly to a node, so each participant registers
 * drag handlers that share this instance. During a gesture the source calls start with a
 * DragboardSupport naming itself, the target calls drop, and the source's drag-done handler calls
 * done to clear it. Move takes the value out of the source and inserts it at the target, while
 * Swap exchanges the two values.
 */
package com.caldetor.chess.javafx.dnd;

import javafx.beans.property.Property;
import javafx.scene.Node;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.TransferMode;
import javafx.util.Callback;

public abstract class DragAndDrop<T> {
	public static <T> DragAndDrop<T> swap(Class<T> type) {
		return new Swap<T>(type);
	}
	
	public static <T> DragAndDrop<T> move(Class<T> type) {
		return new Move<T>(type);
	}
	
	/**
	 * Non-null only between start and done; drop reaches the source through it.
	 */
	protected DragboardSupport transferBoard;
	private Class<T> type;
	protected DragAndDrop(Class<T> type) {
		this.type = type;
	}
	
	/**
	 * When the table has no row factory, a factory making plain TableRows is wrapped instead.
	 */
	public DragAndDrop<T> add(TableView<T> table) {
		Callback<TableView<T>, TableRow<T>> factory = table.getRowFactory();
		if (factory == null) {
			factory = tableView -> new TableRow<T>();
		}
		TableRowDragAndDropFactory<T> wrappedFactory = new TableRowDragAndDropFactory<T>(factory, type, this);
		table.setRowFactory(wrappedFactory);
		return this;
	}
	/**
	 * Unlike the row version, the column's existing cell factory is wrapped as it is, with no
	 * default.
	 */
	public <S> DragAndDrop<T> add(TableColumn<S, T> column) {
		Callback<TableColumn<S, T>, TableCell<S, T>> factory = column.getCellFactory();
		TableCellDragAndDropFactory<S, T> wrappedFactory = new TableCellDragAndDropFactory<S, T>(factory, type, this);
		column.setCellFactory(wrappedFactory);
		return this;
	}
	
	/**
	 * The NodeDragAndDrop registers its handlers on the node in its constructor, so no reference
	 * to it needs to be kept here.
	 */
	public DragAndDrop<T> add(Node node, Property<T> property) {
		new NodeDragAndDrop<T>(node, type, this, property);
		return this;
	}
	
	abstract TransferMode getTransferModes();
	
	void start(DragboardSupport<?> transferBoard) {
		this.transferBoard = transferBoard;
	}
	
	DragboardSupport<?> getClipboard() {
		return transferBoard;
	}
	
	void done() {
		transferBoard = null;
	}
	 
	abstract void drop(GenericDragAndDropSupport<?, ?> target);
	
	private static class Move<T> extends DragAndDrop<T> {
		protected Move(Class<T> type) {
			super(type);
		}
		TransferMode getTransferModes() { return TransferMode.MOVE; }
		void drop(GenericDragAndDropSupport target) {
			// The source's value is removed first, then inserted at the target.
			Object fromValue = transferBoard.getSender().removeValue();
			target.insertValue((T)fromValue);
		}
	}
	
	private static class Swap<T> extends DragAndDrop<T> {
		protected Swap(Class<T> type) {
			super(type);
		}

		TransferMode getTransferModes() { return TransferMode.MOVE; }
		
		/**
		 * Both values are read before either is written, so neither is overwritten before it is
		 * moved.
		 */
		void drop(GenericDragAndDropSupport target) {
			Object fromValue = transferBoard.getSender().getValue();
			Object toValue = target.getValue();
			transferBoard.getSender().setValue((T)toValue);
			target.setValue((T)fromValue);
		}
	}
}
