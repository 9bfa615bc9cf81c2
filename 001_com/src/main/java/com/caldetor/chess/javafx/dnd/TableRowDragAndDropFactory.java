/*
 * Decorates a table's row factory so that each row it creates gets a TableRowDragAndDropAdapter,
 * tying every row the table builds to the same DragAndDrop.
 */
package com.caldetor.chess.javafx.dnd;

import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.util.Callback;

public class TableRowDragAndDropFactory<T> implements Callback<TableView<T>,TableRow<T>> {
	private Class<T> type;
	private Callback<TableView<T>,TableRow<T>> factory;
	private DragAndDrop<?> dnd;
	
	
	public TableRowDragAndDropFactory(Callback<TableView<T>,TableRow<T>> factory, Class<T> type, DragAndDrop<?> dnd) {
		this.factory = factory; 
		this.type = type;
		this.dnd = dnd;
	}

	@Override
    public TableRow<T> call(TableView<T> param) {
    	// The wrapped factory builds the row, keeping any custom row behaviour; DragAndDrop.add
    	// supplies a plain TableRow factory when the table had none.
    	TableRow<T> retv = factory.call(param);
    	// The adapter registers its drag handlers on the row.
    	new TableRowDragAndDropAdapter<>(retv, type, dnd);
    	return retv;
    }

}
