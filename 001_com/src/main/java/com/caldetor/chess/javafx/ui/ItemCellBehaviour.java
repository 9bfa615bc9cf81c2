package com.caldetor.chess.javafx.ui;

import com.sun.javafx.scene.control.behavior.CellBehaviorBase;

import javafx.scene.control.FocusModel;
import javafx.scene.control.MultipleSelectionModel;

public class ItemCellBehaviour<T> extends CellBehaviorBase<ItemCell<T>> {

    public ItemCellBehaviour(ItemCell<T> control) {
        // No key bindings of its own; keyboard navigation is handled by the view's behaviour.
        super(control);
    }

    @Override
    protected void edit(ItemCell<T> cell) {
    }

    @Override
    protected FocusModel<T> getFocusModel() {
        return this.getCellContainer().getFocusModel();
    }

    @Override
    protected ItemView<T> getCellContainer() {
        return this.getNode().getItemView();
    }

    @Override
    protected MultipleSelectionModel<?> getSelectionModel() {
        // The view tracks focus only and has no selection model.
        return null;
    }
}
