/*
 * Supplies cells for a selection column; each ui call asks the SelectionManager for a checkbox
 * cell tied to the column given at construction.
 */
package com.caldetor.livechess.fx;

import com.caldetor.ui.core.CellUI;
import com.caldetor.ui.util.selection.SelectionManager;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;

public class SelectionManagerCellUI<S> extends CellUI<S, S> {
    
    private SelectionManager<S> source;

    private TableColumn<S, S> column;

    public SelectionManagerCellUI(SelectionManager<S> source, TableColumn<S, S> column) {
        this.source = source;
        this.column = column;
    }

    @Override
    public TableCell<S, S> ui() {
        return source.checkBox(column);
    }
    
}
