/*
 * Builds an unsortable, centered table column whose value in each row is the row item itself. Both
 * its header checkbox and its per-row checkbox cells come from the SelectionManager given at
 * construction. Its settings are requested from the layout for the SelectionManager class, not for
 * this column.
 */
package com.caldetor.livechess.fx;

import com.caldetor.ui.core.AbstractColumnUI;
import com.caldetor.ui.core.CellUI;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.UISetting;
import com.caldetor.ui.util.selection.SelectionManager;

import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.TableColumn;

public class SelectionManagerColumnUI<S> extends AbstractColumnUI<S, S> {

    private TableColumn<S, S> column = new TableColumn<S, S>();
    
    private SelectionManager<S> source;

    public SelectionManagerColumnUI(SelectionManager<S> source) {
        this.source = source;
        align(Pos.BASELINE_CENTER);
        column.setGraphic(source.new ListSelectionCheckBox());
        column.setSortable(false);
        column.setCellValueFactory(cellData -> new SimpleObjectProperty<>(cellData.getValue()));
    }

    @Override
    public TableColumn<S, S> ui() {
        return column;
    }
    
    @Override
    public CellUI<S, S> cell() {
        return new SelectionManagerCellUI<S>(source, column);
    }

    @Override
    protected UISetting settings(Layout layout) {
        return layout.getSetting(SelectionManager.class);
    }
}
